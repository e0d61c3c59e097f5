package app.pay;

import java.util.List;
import java.util.Map;

import kotlin.text.StringsKt__StringsKt;

import kotlin.TuplesKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlin.collections.MapsKt;

/**
 * Parses the result string of a payment.
 */
public final class PayResult {
    public static final Map<String, String> RESULT_MESSAGES = MapsKt.h(
        TuplesKt.to("4000", "系统异常,请检查您的支付宝客户端是否正确安装"), 
        TuplesKt.to("4001", "数据格式不正确"), 
        TuplesKt.to("4003", "该用户绑定的支付宝账户被冻结或不允许支付"), 
        TuplesKt.to("4004", "该用户已解除绑定"), 
        TuplesKt.to("4005", "绑定失败或没有绑定"), 
        TuplesKt.to("4006", "订单支付失败"), 
        TuplesKt.to("4010", "重新绑定账户"), 
        TuplesKt.to("6000", "支付服务正在进行升级操作"), 
        TuplesKt.to("6001", "用户中途取消支付"), 
        TuplesKt.to("6002", "用户中途取消支付"), 
        TuplesKt.to("8000", "支付结果确认中"));
    public String resultStatus = "0";
    public String result = "";

    /**
     * @param data raw result, fields separated by ';'
     */
    public PayResult(String data) {
        Intrinsics.c(data, "data");
        List<String> tokens = (List<String>) StringsKt__StringsKt.p0(data, new String[]{";"}, false, 0, 6, (java.lang.Object) null);
        for (String token : tokens) {
            if (StringsKt.F(token, "resultStatus", false, 2, (java.lang.Object) null)) {
                this.resultStatus = extractField(token, "resultStatus");
            } else if (StringsKt.F(token, "result", false, 2, (java.lang.Object) null)) {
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

    public final String extractField(String content, String key) {
        String keyWithBrace = key + "={";
        int startIndex = StringsKt__StringsKt.V(content, keyWithBrace, 0, false, 6, (java.lang.Object) null) + keyWithBrace.length();
        int endIndex = StringsKt__StringsKt.b0(content, "}", 0, false, 6, (java.lang.Object) null);
        String substring = content.substring(startIndex, endIndex);
        Intrinsics.b(substring, "(this as java.lang.Strin\u2026ing(startIndex, endIndex)");
        return substring;
    }

    public final boolean isSuccess() {
        return Intrinsics.a("9000", this.resultStatus);
    }

    public final String getErrorMessage() {
        String message = RESULT_MESSAGES.get(this.resultStatus);
        return message != null ? message : "未知错误";
    }

    public final boolean isRetryable() {
        return Intrinsics.a("6001", this.resultStatus) || Intrinsics.a("6002", this.resultStatus);
    }
}
