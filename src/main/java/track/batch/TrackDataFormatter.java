/*
 * Turns a list of events into one string by serialising each element to JSON and putting one per
 * line.
 */
package track.batch;

import app.base.text.Joiner;
import app.json.JsonUtils;
import app.util3.CollectionUtils;
import app.util3.StringUtils;
import rx.functions.Func1;

import java.util.List;

/**
 * 批量上报事件的json格式化工具
 */
public class TrackDataFormatter {

    /**
     * 将对象list，转化为符合规范的上报字符串
     */
    public static <T> String formatTrackData(List<? extends T> events) {
        return Joiner.on("\n")
                .skipNulls()
                .join(CollectionUtils.transform(events, new Func1<T, String>() {
                    @Override
                    public String call(T tData) {
                        String json = JsonUtils.toJson(tData);
                        // Empty JSON is mapped to null, which the joiner is set to skip; for
                        // example, three events where one serialises to nothing give two lines.
                        if (StringUtils.isEmpty(json)) {
                            return null;
                        }
                        return json;
                    }
                }));
    }

}
