/*
 * The base link in the push handler chain. Each handler owns a type, optional alias types, a next
 * link, and a MutableLiveData that receives every model it accepts. PushHandlerChainBuilder links
 * handlers in insertion order and returns the head. dispatch and liveDataFor delegate to
 * PushRouteDefaults, which walks the next links until a handler accepts. Subclasses override
 * process to act on a model; the default simply returns true.
 */
package app.push.handler;

import androidx.lifecycle.LiveData;

import com.galleza.soulmatch.business.push.passthrough.PushModel;

import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.ArraysKt;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public class PushHandler implements PushRoute {
  public final String type;
  public final String[] types;
  public PushRoute next;
  public final MutableLiveData<PushModel> pushData;

  public PushHandler(final String type, final String... types) {
    super();
    Intrinsics.checkParameterIsNotNull(type, "type");
    // Passing null for types throws here, so subclasses with no aliases use the flag constructor,
    // as DiagnosisPushHandler does with flag 2.
    Intrinsics.checkParameterIsNotNull(types, "alix");
    this.type = type;
    this.types = types;
    this.pushData  = new MutableLiveData<PushModel>();
  }

  /**
   * When bit 0x2 of flag is set, types is ignored and an empty alias list is used.
   */
  public PushHandler(String type, String[] types, int flag, DefaultConstructorMarker marker) {
    this(type, (flag & 0x2) != 0x0 ? new String[0] : types);
  }

  public boolean dispatch(final PushModel pushModel) {
    return PushRoute.PushRouteDefaults.dispatch(this, pushModel);
  }

  public LiveData<PushModel> liveDataFor(final String type) {
    Intrinsics.checkParameterIsNotNull(type, "type");
    return PushRoute.PushRouteDefaults.liveDataFor(this, type);
  }

  @Override
  public boolean accepts(String type) {
    Intrinsics.checkParameterIsNotNull(type, "type");
    boolean result = true;
    // Accepts on an exact type match, or otherwise only when the alias list is non-empty and
    // contains the type. With type "link_new" and aliases {"link"}, "link" is accepted and
    // "card_like" is not.
    if (!Intrinsics.areEqual(this.type, type)) {
      if (this.types.length != 0) {
        result = false;
      }
      if (result ^ true && ArraysKt.contains(this.types, type)) {
        return true;
      }
      return false;
    }
    return true;
  }

  @Override
  public boolean equals(final Object o) {
    // Equality uses only type, which lets the chain builder replace a handler of the same type.
    if (!(o instanceof PushHandler)) return false;
    return Intrinsics.areEqual(this.type, ((PushHandler)o).type);
  }

  @Override
  public MutableLiveData<PushModel> getPushData() {
    return this.pushData;
  }

  @Override
  public boolean process(final PushModel pushModel) {
    Intrinsics.checkParameterIsNotNull(pushModel, "model");
    return PushRoute.PushRouteDefaults.process(this, pushModel);
  }

  @Override
  public PushRoute getNext() {
    return this.next;
  }

  public void setNext(final PushRoute next) {
    this.next = next;
  }

  @Override
  public int hashCode() {
    // Mixes in the next handler's hash, which recursively hashes the rest of the chain.
    return this.type.hashCode() * 31 + ((this.getNext() != null) ? this.getNext().hashCode() : 0);
  }


  /**
   * 按加入顺序把处理器串成一条链
   */
  public static final class PushHandlerChainBuilder {
    public final List<PushHandler> handlers;

    public PushHandlerChainBuilder() {
      super();
      this.handlers = new ArrayList<PushHandler>();
    }

    public final PushHandlerChainBuilder add(final PushHandler pushHandler) {
      Intrinsics.checkParameterIsNotNull(pushHandler, "next");
      // indexOf relies on equals, so a handler whose type is already present takes the earlier
      // one's slot instead of being appended.
      final int indexOf = this.handlers.indexOf(pushHandler);
      if (indexOf >= 0) {
        this.handlers.set(indexOf, pushHandler);
      }
      else {
        this.handlers.add(pushHandler);
      }
      return this;
    }

    public final PushHandler build() {
      if (this.handlers.isEmpty()) {
        return null;
      }
      PushHandler current = this.handlers.get(0);
      final int size = this.handlers.size();
      // Each handler's next is set to the one after it, and the last handler's next is left as it
      // was.
      for (int i = 1; i < size; ++i) {
        current.setNext(this.handlers.get(i));
        current = this.handlers.get(i);
      }
      return this.handlers.get(0);
    }
  }
}
