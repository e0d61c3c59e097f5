// Stand-in for the in-house XUI core library (not published): marks a view styled by XUILayoutHelper.
package xui.core.common.ui.layout;

public interface IXUILayout {
}
