/*
 * A stream Collector that groups inputs into a Collection. Each input either matches an existing
 * element through the key predicate or gets a new element. It is then passed to the
 * sub-accumulator with that element as parent. The supplier makes the containers for each part of
 * a parallel stream, the combiner joins them, and the container itself is the result.
 */
package cz.velraria.streamit.excollector;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.BiPredicate;
import java.util.function.BinaryOperator;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Collector;

class MapitCollectionCollector<InputType, ValueType, CollectionType extends Collection<ValueType>>
        implements Collector<InputType, CollectionType, CollectionType>
{
    private final Supplier<CollectionType> supplier;
    private final BiPredicate<InputType, ValueType> keyPredicate;
    private final Function<InputType, ValueType> valueCreator;
    private final Accumulator<InputType, ?, ValueType, ?> subAccumulator;

    MapitCollectionCollector(
            Supplier<CollectionType> supplier,
            BiPredicate<InputType, ValueType> keyPredicate,
            Function<InputType, ValueType> valueCreator,
            Accumulator<InputType, ?, ValueType, ?> subAccumulator)
    {
        this.supplier = supplier;
        this.keyPredicate = keyPredicate;
        this.valueCreator = valueCreator;
        this.subAccumulator = subAccumulator;
    }

    @Override
    public Supplier<CollectionType> supplier()
    {
        return supplier;
    }

    @Override
    public BiConsumer<CollectionType, InputType> accumulator()
    {
        // A fresh find-or-store chain is built around the given collection for each input. The
        // null parent is never read, because the container getter ignores its argument.
        return (collection, input) ->
            ExCollectors.mapit(parent -> collection, keyPredicate, valueCreator, subAccumulator).accumulate(input, null);
    }

    @Override
    public BinaryOperator<CollectionType> combiner()
    {
        // Elements of c2 are appended to c1 as they are, keeping encounter order; the key predicate
        // is not applied while combining.
        return (c1, c2) -> { c1.addAll(c2); return c1; };
    }

    @Override
    public Function<CollectionType, CollectionType> finisher()
    {
        // The identity finisher matches the IDENTITY_FINISH flag declared below, so the stream
        // returns the container itself.
        return Function.identity();
    }

    @Override
    public Set<Characteristics> characteristics()
    {
        Set<Characteristics> characteristics = new HashSet<>();
        characteristics.add(Characteristics.IDENTITY_FINISH);
        // One extra container is created here only to check its type.
        CollectionType collection = supplier.get();
        if (!checkOrdered(collection))
        {
            characteristics.add(Characteristics.UNORDERED);
        }
        return Collections.unmodifiableSet(characteristics);
    }

    protected boolean checkOrdered(CollectionType collection)
    {
        // Only a HashSet or its subclasses counts as unordered; every other collection type leaves
        // UNORDERED unset.
        return !(collection instanceof HashSet);
    }
}
