/*
 * Stores values in a Map taken from the parent, keyed by keyMapper applied to the input.
 */
package cz.velraria.streamit.excollector;

import java.util.Map;
import java.util.function.Function;

class MapAccumulator<InputType, ValueType, ParentType, ContainerType extends Map<KeyType, ValueType>, KeyType>
        extends Accumulator.Abstract<InputType, ValueType, ParentType, ContainerType>
{
    protected final Function<InputType, KeyType> keyMapper;

    MapAccumulator(
            Function<ParentType, ContainerType> containerGetter,
            Function<InputType, KeyType> keyMapper,
            Function<InputType, ValueType> valueCreator)
    {
        super(containerGetter, valueCreator);
        this.keyMapper = keyMapper;
    }

    @Override
    ValueType store(InputType input, ContainerType container)
    {
        KeyType key = keyMapper.apply(input);
        ValueType value = valueCreator.apply(input);
        // put replaces any value already under the key; only the find step in
        // AccumulatorWithoutOverride stops that from happening.
        container.put(key, value);
        return value;
    }

    @Override
    ValueType findValue(InputType input, ContainerType container)
    {
        // keyMapper runs here and again in store, so it must give the same key for the same input
        // both times.
        KeyType key = keyMapper.apply(input);
        return container.get(key);
    }
}
