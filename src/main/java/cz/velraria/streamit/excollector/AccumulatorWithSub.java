/*
 * Chains two accumulators: the delegate stores or finds a value in the parent's container, then
 * the same input goes to the sub-accumulator with that value as its parent.
 */
package cz.velraria.streamit.excollector;

class AccumulatorWithSub<InputType, ValueType, ParentType, ContainerType> implements Accumulator<InputType, ValueType, ParentType, ContainerType>
{
    protected final Accumulator<InputType, ValueType, ParentType, ContainerType> delegate;
    protected final Accumulator<InputType, ?, ValueType, ?> subAccumulator;

    AccumulatorWithSub(Accumulator<InputType, ValueType, ParentType, ContainerType> delegate, Accumulator<InputType, ?, ValueType, ?> subAccumulator)
    {
        this.delegate = delegate;
        this.subAccumulator = subAccumulator;
    }

    @Override
    public ValueType accumulate(InputType input, ParentType parentWithContainer)
    {
        ValueType value = delegate.accumulate(input, parentWithContainer);
        // This runs after the delegate, so the sub-accumulator fills the value that the container
        // actually holds.
        subAccumulator.accumulate(input, value);
        return value;
    }
}
