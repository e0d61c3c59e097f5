/*
 * Checks how PayResult splits a raw result string of key={value} parts separated by semicolons
 * into status and result, and how the status code decides success, retry and the error message.
 */
package app.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PayResultTest {
    @Test
    public void parsesStatusAndResultFields() {
        PayResult result = new PayResult("resultStatus={9000};memo={};result={out_trade_no=\"7\"}");
        assertEquals("9000", result.getResultStatus());
        assertEquals("out_trade_no=\"7\"", result.getResult());
        assertTrue(result.isSuccess());
        assertFalse(result.isRetryable());
    }

    @Test
    public void cancelledPaymentIsRetryable() {
        // Status 6001 counts as retryable, and empty braces give an empty result.
        PayResult result = new PayResult("resultStatus={6001};memo={};result={}");
        assertFalse(result.isSuccess());
        assertTrue(result.isRetryable());
        assertEquals("", result.getResult());
    }

    @Test
    public void networkErrorIsNotReportedAsCancel() {
        PayResult result = new PayResult("resultStatus={6002};memo={};result={}");
        assertEquals("网络连接出错", result.getErrorMessage());
    }
}
