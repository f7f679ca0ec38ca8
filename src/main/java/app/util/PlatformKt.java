/*
 * Non-instantiable final class whose only members are those inherited from PlatformKtBase.
 */
package app.util;

import kotlin.Metadata;

@Metadata(
   bv = {1, 0, 3},
   d1 = {"ae55b2/b52a5e", "ae55b2/aeb552", "ae55b2/ea2b55"},
   d2 = {},
   k = 4,
   mv = {1, 4, 0}
)
public final class PlatformKt extends PlatformKtBase {
   private PlatformKt() {
   }
}
