package app.util;

import app.strings.SecureStrings;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Metadata;

@Metadata(
   bv = {1, 0, 3},
   d1 = {"\u0000\u000e\n\u0002\u0018\u0002\n\u0000\n\u0002\u0010\u0011\n\u0002\b\u0003\u001a#\u0010\u0003\u001a\b\u0012\u0004\u0012\u00028\u00000\u0002\"\u000b\b\u0000\u0010\u0001\u0018\u0001¢\u0006\u0002\b\u0000H\u0086\b¢\u0006\u0004\b\u0003\u0010\u0004¨\u0006\u0005"},
   d2 = {"Lae55b2/ea5b25/a52be5;", "T", "", "a5eb52", "()[Ljava/lang/Object;", "kotlin-stdlib"},
   k = 2,
   mv = {1, 4, 0}
)
public final class EmptyArrayKt {
   private static final <T> T[] emptyArray() {
      Intrinsics.reifiedOperationMarker(0, SecureStrings.decryptString("OFA="));
      return (T[]) new Object[0];
   }
}
