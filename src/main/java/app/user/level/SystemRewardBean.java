/*
 * Holds one reward record that Gson maps from the snake_case keys named in SerializedName, with
 * value equality over all five string fields. The main constructor rejects null through
 * Intrinsics, while a defaults bit mask lets callers leave any field empty.
 */
package app.user.level;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class SystemRewardBean {
  @SerializedName("redpack_id")
  public final String id;

  @SerializedName("title")
  public final String title;

  @SerializedName("desc")
  public final String desc;

  @SerializedName("value")
  public final String value;

  @SerializedName("currency_type")
  public final String currencyType;

  public final String getId() {
      return this.id;
  }

  public final String getTitle() {
      return this.title;
  }

  public final String getDesc() {
      return this.desc;
  }

  public final String getValue() {
      return this.value;
  }

  public final String getCurrencyType() {
      return this.currencyType;
  }

  /**
   * Each argument must be non-null; Intrinsics throws for the first null one, naming that
   * parameter.
   */
  public SystemRewardBean(String id, String title, String desc, String value, String currencyType) {
      Intrinsics.checkParameterIsNotNull(id, "id");
      Intrinsics.checkParameterIsNotNull(title, "title");
      Intrinsics.checkParameterIsNotNull(desc, "desc");
      Intrinsics.checkParameterIsNotNull(value, "value");
      Intrinsics.checkParameterIsNotNull(currencyType, "currencyType");
      this.id = id;
      this.title = title;
      this.desc = desc;
      this.value = value;
      this.currencyType = currencyType;
  }

  // 默认参数构造：defaults 中置位的参数取空字符串
  public SystemRewardBean(String id, String title, String desc, String value, String currencyType, int defaults, DefaultConstructorMarker marker) {
      // Bit 1 is id, 2 is title, 4 is desc, 8 is value and 0x10 is currencyType. For example,
      // defaults 6 empties title and desc and keeps the other three arguments; marker is ignored.
      this((defaults & 1) != 0 ? "" : id, (defaults & 2) != 0 ? "" : title, (defaults & 4) != 0 ? "" : desc,
              (defaults & 8) != 0 ? "" : value, (defaults & 0x10) != 0 ? "" : currencyType);
  }

  public SystemRewardBean() {
      // Mask 31 sets all five bits, so every field is replaced and the nulls passed never reach
      // the null checks.
      this(null, null, null, null, null, 31, null);
  }

  @Override
  public boolean equals(Object o) {
      // Identity returns true at once; otherwise every field must match by Intrinsics.areEqual,
      // which treats two nulls as equal.
      if (this != o) {
          if (o instanceof SystemRewardBean) {
              SystemRewardBean other = (SystemRewardBean) o;
              if (Intrinsics.areEqual(id, other.id) && Intrinsics.areEqual(title, other.title) && Intrinsics.areEqual(desc, other.desc)
                      && Intrinsics.areEqual(value, other.value) && Intrinsics.areEqual(currencyType, other.currencyType)) {
                  return true;
              }
          }
          return false;
      }
      return true;
  }

  @Override
  public int hashCode() {
      // A 31-multiplier fold over the fields in declaration order, consistent with equals; a null
      // field counts as 0, so five null fields hash to 0.
      String id = this.id;
      int result = (id != null ? id.hashCode() : 0) * 31;
      String title = this.title;
      result = (result + (title != null ? title.hashCode() : 0)) * 31;
      String desc = this.desc;
      result = (result + (desc != null ? desc.hashCode() : 0)) * 31;
      String value = this.value;
      result = (result + (value != null ? value.hashCode() : 0)) * 31;
      String currencyType = this.currencyType;
      return result + (currencyType != null ? currencyType.hashCode() : 0);
  }

  @Override
  public String toString() {
      return "SystemRewardBean(id=" + id + ", title=" + title + ", desc=" + desc + ", value=" + value + ", currencyType=" + currencyType
              + ")";
  }
}
