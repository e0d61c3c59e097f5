/*
 * Plain-text share payload that adds nothing to ShareContent.
 */
package app.share.content;

public class TextContent extends ShareContent {
}
