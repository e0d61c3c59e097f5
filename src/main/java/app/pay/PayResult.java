/*
 * Parses a payment result made of ';'-separated key={value} fields. It keeps resultStatus and
 * result, ignores any other field, and maps the status to success, retryability and a display
 * message.
 */
package app.pay;

import java.util.List;
import java.util.Map;

import kotlin.text.StringsKt;

import kotlin.TuplesKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlin.collections.MapsKt;

/**
 * Parses the result string of a payment.
 */
public final class PayResult {
    /**
     * Failure and pending statuses with their display texts; 9000 is absent because isSuccess
     * treats it as success.
     */
    public static final Map<String, String> RESULT_MESSAGES = MapsKt.mapOf(
        TuplesKt.to("4000", "系统异常,请检查您的支付宝客户端是否正确安装"), 
        TuplesKt.to("4001", "数据格式不正确"), 
        TuplesKt.to("4003", "该用户绑定的支付宝账户被冻结或不允许支付"), 
        TuplesKt.to("4004", "该用户已解除绑定"), 
        TuplesKt.to("4005", "绑定失败或没有绑定"), 
        TuplesKt.to("4006", "订单支付失败"), 
        TuplesKt.to("4010", "重新绑定账户"), 
        TuplesKt.to("6000", "支付服务正在进行升级操作"), 
        TuplesKt.to("6001", "用户中途取消支付"), 
        TuplesKt.to("6002", "网络连接出错"), 
        TuplesKt.to("8000", "支付结果确认中"));
    /**
     * Defaults used when a field is missing; "0" has no entry in RESULT_MESSAGES, so it yields the
     * unknown-error text.
     */
    public String resultStatus = "0";
    public String result = "";

    /**
     * @param data raw result, fields separated by ';'
     */
    public PayResult(String data) {
        Intrinsics.checkParameterIsNotNull(data, "data");
        List<String> tokens = (List<String>) StringsKt.split(data, new String[]{";"}, false, 0);
        for (String token : tokens) {
            // resultStatus has to be tested first, because a resultStatus token also starts with
            // "result" and would otherwise land in result. A repeated field overwrites the earlier
            // one.
            if (StringsKt.startsWith(token, "resultStatus", false)) {
                this.resultStatus = extractField(token, "resultStatus");
            } else if (StringsKt.startsWith(token, "result", false)) {
                this.result = extractField(token, "result");
            }
        }
    }

    public final String getResult() {
        return this.result;
    }

    public final String getResultStatus() {
        return this.resultStatus;
    }

    /**
     * Takes the text between key={ and the token's last "}". For example, "resultStatus={9000}"
     * gives start 0 + 14 = 14 and end 18, which yields "9000". A token with no "}" gives end -1,
     * and substring throws.
     */
    public final String extractField(String content, String key) {
        String keyWithBrace = key + "={";
        int startIndex = StringsKt.indexOf(content, keyWithBrace, 0, false) + keyWithBrace.length();
        int endIndex = StringsKt.lastIndexOf(content, "}", StringsKt.getLastIndex(content), false);
        String substring = content.substring(startIndex, endIndex);
        Intrinsics.checkExpressionValueIsNotNull(substring, "(this as java.lang.Strin\u2026ing(startIndex, endIndex)");
        return substring;
    }

    public final boolean isSuccess() {
        return Intrinsics.areEqual("9000", this.resultStatus);
    }

    public final String getErrorMessage() {
        String message = RESULT_MESSAGES.get(this.resultStatus);
        return message != null ? message : "未知错误";
    }

    public final boolean isRetryable() {
        // The statuses whose texts say the user cancelled (6001) or the network failed (6002).
        return Intrinsics.areEqual("6001", this.resultStatus) || Intrinsics.areEqual("6002", this.resultStatus);
    }
}
