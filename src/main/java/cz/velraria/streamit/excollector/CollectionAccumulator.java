/*
 * Stores values in a Collection taken from the parent. store always creates and adds a new value,
 * while findValue looks for the first element that the key predicate matches with the input.
 */
package cz.velraria.streamit.excollector;

import java.util.Collection;
import java.util.function.BiPredicate;
import java.util.function.Function;

class CollectionAccumulator<InputType, ValueType, ParentType, ContainerType extends Collection<ValueType>>
        extends Accumulator.Abstract<InputType, ValueType, ParentType, ContainerType>
{
    protected final BiPredicate<InputType, ValueType> keyPredicate;

    CollectionAccumulator(
            Function<ParentType, ContainerType> containerGetter,
            Function<InputType, ValueType> valueCreator,
            BiPredicate<InputType, ValueType> keyPredicate)
    {
        super(containerGetter, valueCreator);
        this.keyPredicate = keyPredicate;
    }

    @Override
    ValueType store(InputType input, ContainerType container)
    {
        ValueType value = valueCreator.apply(input);
        // The value is returned even if add reports no change, as a Set holding an equal element
        // would.
        container.add(value);
        return value;
    }

    @Override
    ValueType findValue(InputType input, ContainerType container)
    {
        // The lookup is a linear scan over the whole collection, and null means no element
        // matched.
        return container.stream().filter(value -> keyPredicate.test(input, value)).findFirst().orElse(null);
    }
}
