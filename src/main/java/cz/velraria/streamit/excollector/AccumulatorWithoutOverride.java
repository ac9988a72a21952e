/*
 * Wraps an abstract accumulator so that an input whose value is already in the container reuses
 * that value instead of storing a new one.
 */
package cz.velraria.streamit.excollector;

class AccumulatorWithoutOverride<InputType, ValueType, ParentType, ContainerType> implements Accumulator<InputType, ValueType, ParentType, ContainerType>
{
    protected final Accumulator.Abstract<InputType, ValueType, ParentType, ContainerType> delegate;

    AccumulatorWithoutOverride(Accumulator.Abstract<InputType, ValueType, ParentType, ContainerType> delegate)
    {
        this.delegate = delegate;
    }

    @Override
    public ValueType accumulate(InputType input, ParentType parentWithContainer)
    {
        ContainerType container = delegate.containerGetter.apply(parentWithContainer);
        ValueType value = delegate.findValue(input, container);
        // A null from findValue counts as absent, so a map key mapped to null gets a fresh value.
        if (value == null)
        {
            value = delegate.store(input, container);
        }
        return value;
    }
}
