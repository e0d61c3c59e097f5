/*
 * Loads one script, the scripts of a tab, or the tab list from the API, and pushes each result
 * into the ScriptViewModel given at construction. Each load method fills a request param, sends it
 * through ApiRequestSender with a GsonResponse of the matching response class, and maps the
 * response through a shared extractor. It then updates the view model and subscribes with a
 * DefaultSubscriber that carries a request-specific error message. The Subscription is passed to
 * the view model's watch. The nested classes are the response payload shapes, and their
 * no-argument constructors fill empty defaults.
 */
package com.galleza.soulmatch.voice.http;

import com.galleza.soulmatch.base.BaseViewModel;
import com.galleza.soulmatch.voice.model.Background;
import com.galleza.soulmatch.voice.model.Script;
import com.galleza.soulmatch.voice.model.ScriptViewModel;
import com.galleza.soulmatch.voice.model.Tab;
import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.common.plugin.model.BaseModel;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;

import app.network.request.ApiRequestSender;
import app.network.response.GsonResponse;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;

import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;

public final class ScriptModel {
    public ScriptViewModel viewModel;

    public ScriptModel(ScriptViewModel scriptViewModel) {
        Intrinsics.checkParameterIsNotNull(scriptViewModel, "model");
        this.viewModel = scriptViewModel;
    }

    public final ScriptViewModel getViewModel() {
        return this.viewModel;
    }

    /**
     * Applies defaults from the mask bits: bit 1 sets id to 0 and bit 2 sets callback to null;
     * marker is unused. For example, mask 3 becomes loadScript(0, null), and mask 2 keeps the
     * given id but drops the callback.
     */
    public static void loadScript$default(ScriptModel scriptModel, int id, Function1 callback, int mask, Object marker) {
        if ((mask & 1) != 0) {
            id = 0;
        }
        if ((mask & 2) != 0) {
            callback = null;
        }
        scriptModel.loadScript(id, callback);
    }

    /**
     * The order of steps matters: the filter removes failed or data-less responses before
     * ScriptExtractor reads data without a check. The caller's callback then runs before
     * updateScript, so the callback sees each script before the view model does.
     */
    public final void loadScript(int id, Function1<? super Script, Unit> callback) {
        ScriptParam scriptParam = new ScriptParam();
        scriptParam.setId(id);
        Subscription subscription = ApiRequestSender.send(scriptParam, new GsonResponse(ScriptResponse.class), null, (byte) 0).filter(ValidResponseFilter.INSTANCE).map(ScriptExtractor.INSTANCE).doOnNext(new ScriptCallback(callback)).doOnNext(new Action1<Script>() {
            @Override
            public final void call(Script script) {
                ScriptModel.this.getViewModel().updateScript(script);
            }
        }).subscribe(new DefaultSubscriber("Recommend script error."));
        // The subscription goes to the view model's watch, and the view model is the only holder
        // of it here.
        BaseViewModel watch = this.viewModel;
        Intrinsics.checkExpressionValueIsNotNull(subscription, "subscription");
        watch.watch(subscription);
    }

    public final void loadScriptsByTab(int tabId) {
        ScriptsByTabParam scriptsByTabParam = new ScriptsByTabParam();
        scriptsByTabParam.setTab_id(tabId);
        // Unlike loadScript, this chain has no filter, because DramaListExtractor turns a failed
        // or data-less response into an empty list. A failed request therefore still calls
        // updateScriptsBy, with an empty list for that tab. The map returns Unit only so that the
        // chain can end in the subscriber.
        Subscription subscription = ApiRequestSender.send(scriptsByTabParam, new GsonResponse(ScriptsByTabResponse.class), null, (byte) 0).map(DramaListExtractor.INSTANCE).map(new Func1<List<SimpleScript>, Unit>() {
            @Override
            public Unit call(List<SimpleScript> list) {
                ScriptViewModel model = ScriptModel.this.getViewModel();
                Intrinsics.checkExpressionValueIsNotNull(list, "it");
                model.updateScriptsBy(tabId, list);
                return Unit.INSTANCE;
            }
        }).subscribe(new DefaultSubscriber("Request tab{" + tabId + "} scripts error."));
        BaseViewModel watch = this.viewModel;
        Intrinsics.checkExpressionValueIsNotNull(subscription, "subscription");
        watch.watch(subscription);
    }

    public final void loadScriptTabs() {
        // TabListExtractor maps a failed or data-less response to an empty list, so
        // updateScriptsTab is called with an empty list instead of the subscriber receiving an
        // error.
        Subscription subscription = ApiRequestSender.send(new ScriptsTabParam(), new GsonResponse(ScriptsTabResponse.class), null, (byte) 0).map(TabListExtractor.INSTANCE).map(new Func1<List<Tab>, Unit>() {
            @Override
            public Unit call(List<Tab> list) {
                ScriptViewModel model = ScriptModel.this.getViewModel();
                Intrinsics.checkExpressionValueIsNotNull(list, "it");
                model.updateScriptsTab(list);
                return Unit.INSTANCE;
            }
        }).subscribe(new DefaultSubscriber("Request script tabs error."));
        BaseViewModel watch = this.viewModel;
        Intrinsics.checkExpressionValueIsNotNull(subscription, "subscription");
        watch.watch(subscription);
    }

    /**
     * Payload of a single-script response; the constructor rejects a null script.
     */
    public static final class ScriptResponse extends BaseModel {
        public final Script data;

        public ScriptResponse(Script script) {
            Intrinsics.checkParameterIsNotNull(script, "data");
            this.data = script;
        }

        public final Script getData() {
            return this.data;
        }
    }

    public static final class ScriptsByTabResponse extends BaseModel {
        public final ScriptsByTabResponseData data;

        public ScriptsByTabResponse(ScriptsByTabResponseData scriptsByTabResponseData) {
            Intrinsics.checkParameterIsNotNull(scriptsByTabResponseData, "data");
            this.data = scriptsByTabResponseData;
        }

        public final ScriptsByTabResponseData getData() {
            return this.data;
        }
    }

    /**
     * Inner payload of a tab's script list; the no-argument constructor gives an empty dramas
     * list.
     */
    public static final class ScriptsByTabResponseData implements ProguardKeep {
        public final List<SimpleScript> dramas;

        public ScriptsByTabResponseData(List<SimpleScript> list) {
            Intrinsics.checkParameterIsNotNull(list, "dramas");
            this.dramas = list;
        }

        public final List<SimpleScript> getDramas() {
            return this.dramas;
        }

        /**
         * Only mask bit 1 is checked; when it is set, list is ignored and dramas becomes
         * emptyList().
         */
        public ScriptsByTabResponseData(List list, int mask, DefaultConstructorMarker marker) {
            this((mask & 1) != 0 ? CollectionsKt.emptyList() : list);
        }

        /**
         * Sets mask bit 1, so dramas comes from emptyList() instead of the null passed here.
         */
        public ScriptsByTabResponseData() {
            this((List) null, 1, (DefaultConstructorMarker) null);
        }
    }

    /**
     * Summary entry for one script in a tab listing, holding an id, a caption and a Background;
     * the constructor rejects a null caption or background.
     */
    public static final class SimpleScript implements ProguardKeep {
        public final Background background;
        public final String caption;
        public final int id;

        public SimpleScript(int id, String caption, Background background) {
            Intrinsics.checkParameterIsNotNull(caption, "caption");
            Intrinsics.checkParameterIsNotNull(background, "background");
            this.id = id;
            this.caption = caption;
            this.background = background;
        }

        public final Background getBackground() {
            return this.background;
        }

        public final String getCaption() {
            return this.caption;
        }

        public final int getId() {
            return this.id;
        }

        // Each set bit in mask replaces the matching argument with its default value.
        public SimpleScript(int id, String caption, Background background, int mask, DefaultConstructorMarker marker) {
            this((mask & 1) != 0 ? 0 : id, (mask & 2) != 0 ? "" : caption,
                    (mask & 4) != 0 ? new Background(0, 0, "", "") : background);
        }

        /**
         * Mask 7 sets all three bits, so id becomes 0, caption becomes "", and background becomes
         * a new Background(0, 0, "", "") built on each call.
         */
        public SimpleScript() {
            this(0, (String) null, (Background) null, 7, (DefaultConstructorMarker) null);
        }
    }

    public static final class ScriptsTabResponse extends BaseModel {
        public final ScriptsTabResponseData data;

        public ScriptsTabResponse(ScriptsTabResponseData scriptsTabResponseData) {
            Intrinsics.checkParameterIsNotNull(scriptsTabResponseData, "data");
            this.data = scriptsTabResponseData;
        }

        public final ScriptsTabResponseData getData() {
            return this.data;
        }
    }

    public static final class ScriptsTabResponseData implements ProguardKeep {
        public final List<Tab> tabs;

        public ScriptsTabResponseData(List<Tab> list) {
            Intrinsics.checkParameterIsNotNull(list, "tabs");
            this.tabs = list;
        }

        public final List<Tab> getTabs() {
            return this.tabs;
        }

        /**
         * Only mask bit 1 is checked; when it is set, list is ignored and tabs becomes
         * emptyList().
         */
        public ScriptsTabResponseData(List list, int mask, DefaultConstructorMarker marker) {
            this((mask & 1) != 0 ? CollectionsKt.emptyList() : list);
        }

        /**
         * Sets mask bit 1, so tabs comes from emptyList() instead of the null passed here.
         */
        public ScriptsTabResponseData() {
            this((List) null, 1, (DefaultConstructorMarker) null);
        }
    }
}
