/*
 * Checks the ExCollectors.mapit overloads, both as stream Collectors and as Accumulators called
 * directly on a parent container. Shared helpers build each grouping from the same parts: a
 * first-letter key, or a match predicate, decides which group a string joins, a fresh ArrayList is
 * created for a new group, and appendInput adds the string to it. The cases cover reusing a group,
 * replacing a value when there is no child step, keys mapped to null, empty input, which Collector
 * characteristics each container type gives, and merging a parallel stream in order.
 */
package cz.velraria.streamit.excollector;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiPredicate;
import java.util.function.Supplier;
import java.util.stream.Collector;
import java.util.stream.Collector.Characteristics;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

class ExCollectorsTest
{
    /**
     * Reads group.get(0), so it assumes each group tested already holds an element. For example,
     * input "a2" against [a1] compares 'a' with 'a' and matches.
     */
    private static final BiPredicate<String, List<String>> SAME_FIRST_LETTER =
            (input, group) -> group.get(0).charAt(0) == input.charAt(0);

    /**
     * The getter is the identity because the parent is itself the list that receives the input.
     */
    private static Accumulator<String, String, List<String>, List<String>> appendInput()
    {
        return ExCollectors.mapit((List<String> list) -> list, (String input) -> input);
    }

    /**
     * The supplier fixes the map type, which the characteristics test relies on. A new list is
     * created only for a key that has no value yet.
     */
    private static <MapType extends Map<Character, List<String>>> Collector<String, MapType, MapType> byFirstLetter(
            Supplier<MapType> supplier)
    {
        return ExCollectors.mapit(supplier, (String input) -> input.charAt(0), (String input) -> new ArrayList<>(), appendInput());
    }

    /**
     * Has no key: it searches the collection for a group that SAME_FIRST_LETTER accepts, and makes
     * a new list when none matches.
     */
    private static <CollectionType extends Collection<List<String>>> Collector<String, CollectionType, CollectionType> groupsByFirstLetter(
            Supplier<CollectionType> supplier)
    {
        return ExCollectors.mapit(supplier, SAME_FIRST_LETTER, (String input) -> new ArrayList<>(), appendInput());
    }

    @Test
    void mapCollectorGroupsInputsByKey()
    {
        // "a1" creates a=[a1], "b1" creates b=[b1], and "a2" reuses the a list. LinkedHashMap
        // makes the printed order fixed.
        Map<Character, List<String>> groups = Stream.of("a1", "b1", "a2").collect(byFirstLetter(LinkedHashMap::new));

        assertEquals("{a=[a1, a2], b=[b1]}", groups.toString());
    }

    @Test
    void collectionCollectorReusesTheMatchingElement()
    {
        // "a2" is matched to the existing [a1] group, so only two groups result.
        List<List<String>> groups = Stream.of("a1", "b1", "a2").collect(groupsByFirstLetter(ArrayList::new));

        assertEquals("[[a1, a2], [b1]]", groups.toString());
    }

    @Test
    void collectionAccumulatorAppendsEveryInput()
    {
        Accumulator<String, String, List<String>, List<String>> accumulator = appendInput();
        List<String> parent = new ArrayList<>();
        accumulator.accumulate("x", parent);
        // The same input twice gives two entries, so appending never removes duplicates.
        accumulator.accumulate("x", parent);

        assertEquals(Arrays.asList("x", "x"), parent);
    }

    @Test
    void collectionAccumulatorFindsOrAddsThenHandsOn()
    {
        // Called directly without a stream, this gives the same grouping as groupsByFirstLetter.
        Accumulator<String, List<String>, List<List<String>>, List<List<String>>> accumulator = ExCollectors.mapit(
                (List<List<String>> parent) -> parent, SAME_FIRST_LETTER, (String input) -> new ArrayList<>(), appendInput());
        List<List<String>> parent = new ArrayList<>();
        Stream.of("a1", "b1", "a2").forEach(input -> accumulator.accumulate(input, parent));

        assertEquals("[[a1, a2], [b1]]", parent.toString());
    }

    @Test
    void mapAccumulatorReplacesTheValueUnderItsKey()
    {
        // With no child step, the mapped input itself is stored, so "a2" overwrites "a1" under
        // 'a'.
        Accumulator<String, String, Map<Character, String>, Map<Character, String>> accumulator = ExCollectors.mapit(
                (Map<Character, String> parent) -> parent, (String input) -> input.charAt(0), (String input) -> input);
        Map<Character, String> parent = new HashMap<>();
        accumulator.accumulate("a1", parent);
        accumulator.accumulate("a2", parent);

        assertEquals(Collections.singletonMap('a', "a2"), parent);
    }

    @Test
    void mapAccumulatorSharesOneValuePerKey()
    {
        // With a child step, the list created for 'a' on "a1" is kept and "a2" is appended to it.
        Accumulator<String, List<String>, Map<Character, List<String>>, Map<Character, List<String>>> accumulator = ExCollectors.mapit(
                (Map<Character, List<String>> parent) -> parent, (String input) -> input.charAt(0),
                (String input) -> new ArrayList<>(), appendInput());
        Map<Character, List<String>> parent = new LinkedHashMap<>();
        Stream.of("a1", "b1", "a2").forEach(input -> accumulator.accumulate(input, parent));

        assertEquals("{a=[a1, a2], b=[b1]}", parent.toString());
    }

    @Test
    void ownAccumulatorReceivesTheSameValueForTheSameKey()
    {
        List<String> handedOn = new ArrayList<>();
        // The child lambda records every input, so the test shows it runs even when the key
        // already has a value.
        Accumulator<String, List<String>, Map<Character, List<String>>, Map<Character, List<String>>> accumulator = ExCollectors.mapit(
                (Map<Character, List<String>> parent) -> parent, (String input) -> input.charAt(0),
                (String input) -> new ArrayList<>(), (String input, List<String> value) -> handedOn.add(input));
        Map<Character, List<String>> parent = new HashMap<>();

        // Both calls use key 'a' and must yield the identical object.
        assertSame(accumulator.accumulate("a1", parent), accumulator.accumulate("a2", parent));
        assertEquals(Arrays.asList("a1", "a2"), handedOn);
    }

    @Test
    void keyMappedToNullGetsANewValue()
    {
        Map<Character, List<String>> groups = Stream.of("a1").collect(byFirstLetter(() ->
        {
            Map<Character, List<String>> map = new HashMap<>();
            // A key present but mapped to null counts as missing, so "a1" gets a new list instead
            // of failing on null.
            map.put('a', null);
            return map;
        }));

        assertEquals("{a=[a1]}", groups.toString());
    }

    @Test
    void emptyStreamGivesEmptyContainer()
    {
        // With no inputs, the supplier's container comes back empty.
        assertTrue(Stream.<String>empty().collect(byFirstLetter(HashMap::new)).isEmpty());
        assertTrue(Stream.<String>empty().collect(groupsByFirstLetter(ArrayList::new)).isEmpty());
    }

    @Test
    void characteristicsFollowTheTargetType()
    {
        // The expected sets show that ordered containers (LinkedHashMap, ArrayList) report only
        // IDENTITY_FINISH, while HashMap and HashSet also report UNORDERED.
        assertEquals(Collections.singleton(Characteristics.IDENTITY_FINISH), byFirstLetter(LinkedHashMap::new).characteristics());
        assertEquals(Collections.singleton(Characteristics.IDENTITY_FINISH), groupsByFirstLetter(ArrayList::new).characteristics());
        assertEquals(new HashSet<>(Arrays.asList(Characteristics.IDENTITY_FINISH, Characteristics.UNORDERED)),
                byFirstLetter(HashMap::new).characteristics());
        assertEquals(new HashSet<>(Arrays.asList(Characteristics.IDENTITY_FINISH, Characteristics.UNORDERED)),
                groupsByFirstLetter(HashSet::new).characteristics());
    }

    @Test
    void parallelStreamKeepsEncounterOrder()
    {
        // 5000 inputs are enough to split the parallel stream into chunks whose containers must be
        // merged back in encounter order.
        List<Integer> inputs = IntStream.range(0, 5000).boxed().collect(Collectors.toList());

        // The predicate matches only an equal element, and each input is distinct, so every input
        // becomes its own element. The result must equal the inputs in order.
        assertEquals(inputs, inputs.parallelStream().collect(ExCollectors.mapit(() -> new ArrayList<Integer>(),
                (Integer input, Integer value) -> value.equals(input), (Integer input) -> input, (input, value) -> value)));
        // Every input is its own key, so the LinkedHashMap's key order must equal the input order
        // after merging.
        assertEquals(inputs, new ArrayList<>(inputs.parallelStream().collect(ExCollectors.mapit(() -> new LinkedHashMap<Integer, Integer>(),
                (Integer input) -> input, (Integer input) -> input, (input, value) -> value)).keySet()));
    }
}
