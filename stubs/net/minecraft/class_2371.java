// Stand-in for Minecraft's DefaultedList (not served here): a fixed-size list backed by another list.
package net.minecraft;

import java.util.AbstractList;
import java.util.Arrays;
import java.util.List;

public class class_2371<E> extends AbstractList<E> {
    private final List<E> delegate;

    /**
     * initialElement is ignored here; the game's list refills its slots with it on clear.
     */
    protected class_2371(List<E> delegate, E initialElement) {
        this.delegate = delegate;
    }

    @SuppressWarnings("unchecked")
    public static <E> class_2371<E> method_10213(int size, E defaultValue) {
        Object[] items = new Object[size];
        Arrays.fill(items, defaultValue);
        return new class_2371<>(Arrays.asList((E[]) items), defaultValue);
    }

    @Override
    public E get(int index) {
        return delegate.get(index);
    }

    @Override
    public E set(int index, E value) {
        return delegate.set(index, value);
    }

    @Override
    public int size() {
        return delegate.size();
    }
}
