/*
 * Static factories that build either stream Collectors for a top-level Map or Collection, or
 * Accumulators for nested levels that an outer level feeds. Passing an accumulator built here as
 * subAccumulator nests the levels. For each input, its value is found or created at the outer
 * level, then at the inner level inside that value. The overloads with a subAccumulator look up
 * existing values by key or predicate. The two overloads without one always store a new value.
 */
package cz.velraria.streamit.excollector;

import java.util.Collection;
import java.util.Map;
import java.util.function.BiPredicate;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Collector;

public class ExCollectors
{
    public static <InputType, KeyType, ValueType, MapType extends Map<KeyType, ValueType>>
    Collector<InputType, MapType, MapType> mapit(
            Supplier<MapType> supplier,
            Function<InputType, KeyType> keyMapper,
            Function<InputType, ValueType> valueCreator,
            Accumulator<InputType, ?, ValueType, ?> subAccumulator)
    {
        return new MapitCollector<>(supplier, keyMapper, valueCreator, subAccumulator);
    }

    public static <InputType, ValueType, CollectionType extends Collection<ValueType>>
    Collector<InputType, CollectionType, CollectionType> mapit(
            Supplier<CollectionType> supplier,
            BiPredicate<InputType, ValueType> keyPredicate,
            Function<InputType, ValueType> valueCreator,
            Accumulator<InputType, ?, ValueType, ?> subAccumulator)
    {
        return new MapitCollectionCollector<>(supplier, keyPredicate, valueCreator, subAccumulator);
    }

    public static <InputType, ValueType, ParentType, ContainerType extends Collection<ValueType>>
    Accumulator<InputType, ValueType, ParentType, ContainerType> mapit(
            Function<ParentType, ContainerType> containerGetter,
            Function<InputType, ValueType> valueCreator)
    {
        // The always-false predicate is never consulted, because no find step wraps this
        // accumulator. Every input appends a new value, which suits the innermost level.
        return new CollectionAccumulator<>(containerGetter, valueCreator, (input, value) -> false);
    }

    public static <InputType, ValueType, ParentType, ContainerType extends Collection<ValueType>>
    Accumulator<InputType, ValueType, ParentType, ContainerType> mapit(
            Function<ParentType, ContainerType> containerGetter,
            BiPredicate<InputType, ValueType> keyPredicate,
            Function<InputType, ValueType> valueCreator,
            Accumulator<InputType, ?, ValueType, ?> subAccumulator)
    {
        // The wrapping order matters: find-or-store runs first, then the sub-accumulator gets the
        // found or new value as its parent.
        return new AccumulatorWithSub<>(
                new AccumulatorWithoutOverride<>(
                    new CollectionAccumulator<>(containerGetter, valueCreator, keyPredicate)),
                subAccumulator);
    }

    public static <InputType, ValueType, ParentType, ContainerType extends Map<KeyType, ValueType>, KeyType>
    Accumulator<InputType, ValueType, ParentType, ContainerType> mapit(
            Function<ParentType, ContainerType> containerGetter,
            Function<InputType, KeyType> keyMapper,
            Function<InputType, ValueType> valueCreator)
    {
        // With no find step, each input puts a fresh value, so a repeated key replaces the earlier
        // value and any contents it had gathered.
        return new MapAccumulator<>(containerGetter, keyMapper, valueCreator);
    }

    public static <InputType, ValueType, ParentType, ContainerType extends Map<KeyType, ValueType>, KeyType>
    Accumulator<InputType, ValueType, ParentType, ContainerType> mapit(
            Function<ParentType, ContainerType> containerGetter,
            Function<InputType, KeyType> keyMapper,
            Function<InputType, ValueType> valueCreator,
            Accumulator<InputType, ?, ValueType, ?> subAccumulator)
    {
        // This is the same layering as the collection overload, but lookup uses the key from
        // keyMapper instead of a predicate.
        return new AccumulatorWithSub<>(
                new AccumulatorWithoutOverride<>(
                    new MapAccumulator<>(containerGetter, keyMapper, valueCreator)),
                subAccumulator);
    }
}
