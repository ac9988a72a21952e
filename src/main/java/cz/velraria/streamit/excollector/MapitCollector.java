/*
 * A stream Collector that groups inputs into a Map keyed by keyMapper. The first input with a
 * given key creates the value, and later inputs with that key reuse it. Each input then goes to
 * the sub-accumulator with the value as parent. For example, inputs a1 and a2 with key a give one
 * entry a whose nested container receives both inputs.
 */
package cz.velraria.streamit.excollector;

import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.BinaryOperator;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Collector;

class MapitCollector<InputType, KeyType, ValueType, MapType extends Map<KeyType, ValueType>>
        implements Collector<InputType, MapType, MapType>
{
    private final Supplier<MapType> supplier;
    private final Function<InputType, KeyType> keyMapper;
    private final Function<InputType, ValueType> valueCreator;
    private final Accumulator<InputType, ?, ValueType, ?> subAccumulator;

    MapitCollector(
            Supplier<MapType> supplier,
            Function<InputType, KeyType> keyMapper,
            Function<InputType, ValueType> valueCreator,
            Accumulator<InputType, ?, ValueType, ?> subAccumulator)
    {
        this.supplier = supplier;
        this.keyMapper = keyMapper;
        this.valueCreator = valueCreator;
        this.subAccumulator = subAccumulator;
    }

    @Override
    public Supplier<MapType> supplier()
    {
        return supplier;
    }

    @Override
    public BiConsumer<MapType, InputType> accumulator()
    {
        // A find-or-store chain is built around this map for each input. The parent is passed as
        // null and is never read, because the container getter returns the map directly.
        return (map, input) ->
            ExCollectors.mapit(parent -> map, keyMapper, valueCreator, subAccumulator).accumulate(input, null);
    }

    @Override
    public BinaryOperator<MapType> combiner()
    {
        // For a key present in both maps, map1's value is kept and map2's dropped; the two values
        // are not merged. map2's other keys follow map1's, keeping encounter order.
        return (map1, map2) -> { map2.forEach(map1::putIfAbsent); return map1; };
    }

    @Override
    public Function<MapType, MapType> finisher()
    {
        // The identity finisher matches the IDENTITY_FINISH flag declared below, so the map is
        // returned unchanged.
        return Function.identity();
    }

    @Override
    public Set<Characteristics> characteristics()
    {
        Set<Characteristics> characteristics = new HashSet<>();
        characteristics.add(Characteristics.IDENTITY_FINISH);
        // One extra map is created here only to check its type.
        MapType map = supplier.get();
        if (!checkOrdered(map))
        {
            characteristics.add(Characteristics.UNORDERED);
        }
        return Collections.unmodifiableSet(characteristics);
    }

    protected boolean checkOrdered(MapType map)
    {
        // Only a LinkedHashMap or its subclasses counts as ordered. Any other map, such as HashMap
        // or TreeMap, makes the collector add UNORDERED.
        return map instanceof LinkedHashMap;
    }
}
