/*
 * A ring buffer: head is the slot of the oldest element, and logical index i lives at slot (head +
 * i) % capacity. Removing index 0 only advances head; any other removal shifts the later elements
 * one slot back. Each change bumps modCount, so AbstractList's iterators fail fast.
 */
package com.qualavia.util;

import java.util.AbstractList;
import java.util.RandomAccess;

/**
 * Fixed-capacity list kept in a ring, oldest element first. add throws once the list is full, so
 * callers remove(0) before adding; remove(0) is cheap.
 */
public class CircularArrayList<E> extends AbstractList<E> implements RandomAccess {
    private final Object[] buf;
    private int head = 0;
    private int size = 0;

    public CircularArrayList(int capacity) {
        buf = new Object[capacity];
    }

    public int capacity() {
        return buf.length;
    }

    @Override
    public int size() {
        return size;
    }

    @SuppressWarnings("unchecked")
    @Override
    public E get(int i) {
        if (i < 0 || i >= size)
            throw new IndexOutOfBoundsException("Index " + i + ", size " + size);
        // With capacity 4 and head 3, index 2 is at slot (3 + 2) % 4 = 1.
        return (E) buf[(head + i) % buf.length];
    }

    @Override
    public boolean add(E e) {
        if (size == buf.length)
            throw new IllegalStateException("CircularArrayList is full");
        // Writes to the slot just after the newest element, wrapping past the array's end.
        buf[(head + size) % buf.length] = e;
        size++;
        modCount++;
        return true;
    }

    @Override
    public E remove(int i) {
        E e = get(i);
        if (i == 0) {
            // Clears the slot so the list no longer holds a reference to the removed element.
            buf[head] = null;
            head = (head + 1) % buf.length;
        } else {
            // Costs size - 1 - i moves, compared with none for index 0.
            for (int k = i; k < size - 1; k++)
                buf[(head + k) % buf.length] = buf[(head + k + 1) % buf.length];
            buf[(head + size - 1) % buf.length] = null;
        }
        size--;
        modCount++;
        return e;
    }

    @Override
    public void clear() {
        // Every slot is nulled and head reset to 0, so the next add writes slot 0.
        java.util.Arrays.fill(buf, null);
        head = 0;
        size = 0;
        modCount++;
    }

    /**
     * The elements (numbers) as doubles, oldest first.
     */
    public double[] getDoubleArray() {
        double[] out = new double[size];
        for (int i = 0; i < size; i++)
            out[i] = ((Number) get(i)).doubleValue();
        return out;
    }
}
