package app.model;

/**
 * 带有一对元素的不可变元组。
 *
 * @param <A> 值 <b>first</b> 的类型。
 * @param <B> 值 <b>second</b> 的类型。
 */
public final class Pair<A, B> {
  public final A first;
  public final B second;

  public Pair(A first, B second) {
    this.first = first;
    this.second = second;
  }

  @Override
  public boolean equals(Object object) {
    if (this == object) {
      return true;
    }
    if (object == null) {
      return false;
    }
    if (Pair.class != object.getClass()) {
      return false;
    }
    Pair other = (Pair) object;
    if (this.first == null) {
      if (other.first != null) {
        return false;
      }
    } else if (!this.first.equals(other.first)) {
      return false;
    }
    if (this.second == null) {
      return other.second == null;
    } else return this.second.equals(other.second);
  }

  @Override
  public int hashCode() {
    int result = 31 + (this.first == null ? 0 : this.first.hashCode());
    result = 31 * result + (this.second == null ? 0 : this.second.hashCode());
    return result;
  }
}
