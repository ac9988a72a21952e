/*
 * Defines a step that takes one stream input and a parent object, gets a container from the parent
 * and puts a value made from the input into it. It returns that value so a nested step can use it
 * as its parent. The abstract base fixes the order: get the container first, then store.
 */
package cz.velraria.streamit.excollector;

import java.util.function.Function;

public interface Accumulator<InputType, ValueType, ParentType, ContainerType>
{
    ValueType accumulate(InputType input, ParentType parentWithContainer);

    static abstract class Abstract<InputType, ValueType, ParentType, ContainerType>
            implements Accumulator<InputType, ValueType, ParentType, ContainerType>
    {
        protected final Function<ParentType, ContainerType> containerGetter;
        protected final Function<InputType, ValueType> valueCreator;

        Abstract(Function<ParentType, ContainerType> containerGetter, Function<InputType, ValueType> valueCreator)
        {
            this.containerGetter = containerGetter;
            this.valueCreator = valueCreator;
        }

        @Override
        public ValueType accumulate(InputType input, ParentType parentWithContainer)
        {
            ContainerType container = containerGetter.apply(parentWithContainer);
            return store(input, container);
        }

        abstract ValueType store(InputType input, ContainerType container);

        /**
         * Returns the value already held for this input, or null when there is none.
         */
        abstract ValueType findValue(InputType input, ContainerType container);
    }
}
