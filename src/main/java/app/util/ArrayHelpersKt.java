/*
 * Non-instantiable final class whose only members are those inherited from ArrayHelpersKtBase.
 */
package app.util;

import kotlin.Metadata;

@Metadata(
   bv = {1, 0, 3},
   d1 = {"ae55b2/abe255", "ae55b2/ae2b55"},
   d2 = {},
   k = 4,
   mv = {1, 4, 0}
)
public final class ArrayHelpersKt extends ArrayHelpersKtBase {
   private ArrayHelpersKt() {
   }
}
