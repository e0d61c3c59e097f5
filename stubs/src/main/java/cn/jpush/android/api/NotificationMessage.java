// Stand-in for the JPush SDK's NotificationMessage (not served): a shown notification's data.
package cn.jpush.android.api;

public class NotificationMessage {
}
