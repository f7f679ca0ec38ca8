/*
 * Tests JsonCodec's output ordering and ValueBinder's binding of generic list types. Item is built
 * so one object exercises each value kind: inherited, static and null fields, arrays, lists, maps,
 * Date and enum.
 */
package json.convert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonCodecTest {
    enum Color { RED }

    static class Base {
        String name = "base";
    }

    public static class Item extends Base {
        static final String KIND = "item";
        int[] sizes = {3, 4};
        List<String> tags = Arrays.asList("a", "b");
        Map<String, Integer> counts = new LinkedHashMap<>();
        Date when = new Date(1000L);
        Color color = Color.RED;
        String missing;

        public Item() {
            counts.put("z", 2);
            counts.put("k", 1);
        }
    }

    public static class Holder {
        List<Item> items;
    }

    @Test
    public void toJsonWritesSortedFieldsOfTheWholeClassChain() {
        // Fields come out sorted by name across Base and Item: color, counts, name, sizes, tags,
        // when. Static KIND and null missing are left out. Map keys are sorted too, so k comes
        // before z although z was inserted first. The Date gives its milliseconds, 1000, and the
        // enum gives its name.
        assertEquals("{\"color\":\"RED\",\"counts\":{\"k\":1,\"z\":2},\"name\":\"base\",\"sizes\":[3,4],\"tags\":[\"a\",\"b\"],\"when\":1000}",
                JsonCodec.toJson(new Item()));
        // The int 5 is written as the quoted string "5", not as a JSON number.
        assertEquals("\"5\"", JsonCodec.toJson(5));
    }

    @Test
    public void fromJsonBindsArrayTextAndRejectsObjectText() throws Exception {
        // The generic type of the items field, List<Item>, tells the binder the element class. A
        // plain List.class would carry no element type.
        Type listOfItems = Holder.class.getDeclaredField("items").getGenericType();
        @SuppressWarnings("unchecked")
        List<Item> items = (List<Item>) ValueBinder.fromJson(
                "[{\"name\":\"n\",\"tags\":[\"x\"],\"counts\":{\"q\":7},\"color\":\"RED\"}]", listOfItems);
        assertEquals(1, items.size());
        assertEquals("n", items.get(0).name);
        assertEquals(Arrays.asList("x"), items.get(0).tags);
        assertEquals(Integer.valueOf(7), items.get(0).counts.get("q"));
        assertEquals(Color.RED, items.get(0).color);
        // The hidden bracket strings send object text down the array branch.
        assertThrows(IllegalArgumentException.class, () -> ValueBinder.fromJson("{\"name\":\"n\"}", Item.class));
    }
}
