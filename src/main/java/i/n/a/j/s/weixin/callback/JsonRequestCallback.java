/*
 * Receives a background request's parsed result, or its failure, tagged with the caller's request
 * code.
 */
package i.n.a.j.s.weixin.callback;

public interface JsonRequestCallback {

	abstract void onSuccess(Object result, int requestCode);

	abstract void onFailure(int requestCode);
}
