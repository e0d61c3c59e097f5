/*
 * Record for one queued request: its tag, request, listener, state and progress. The tag is copied
 * from the request when the request is set. Two tasks are equal exactly when their tags are equal,
 * so list lookups match tasks by tag.
 */
package app.network.task;

import app.network.request.BaseRequest;

public class RequestTask {
    public int state;
    public String tag;
    public BaseRequest request;
    public TaskListener listener;
    public float progress;

    public RequestTask() {
    }

    public TaskListener getListener() {
        return listener;
    }

    public float getProgress() {
        return progress;
    }

    public BaseRequest getRequest() {
        return request;
    }

    public int getState() {
        return state;
    }

    public String getTag() {
        return tag;
    }

    /**
     * Compares only the tags, so the two tasks' requests and states may differ; this task's tag
     * must be non-null.
     */
    @Override
    public boolean equals(Object o) {
        if (null != o && o instanceof RequestTask) {
            RequestTask task = (RequestTask) o;
            return getTag().equals(task.getTag());
        }
        return false;
    }

    public void setListener(TaskListener listener) {
        this.listener = listener;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    /**
     * Also overwrites the tag with the request's own tag, which replaces any tag set earlier.
     */
    public void setRequest(BaseRequest req) {
        this.request = req;
        this.setTag(req.getTag());
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setWatcher(TaskWatcher watcher) {
    }


    public void setError(String tag) {
    }

    public void setSentBytes(long sent) {
    }

    public void setReceivedBytes(long received) {
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTotalBytes(long total) {
    }
}
