/*
 * ReadOnlyModelList wraps a list of domain models as a java.util.List, and is itself a
 * DomainModel. Read operations are delegated to the wrapped list. The Object-typed lookups
 * contains, indexOf and lastIndexOf first check that the argument is a DomainModel, then forward
 * to containsModel, indexOfModel and lastIndexOfModel. size forwards to modelCount. Equality and
 * hash come only from the wrapped list, so two wrappers over equal lists are equal.
 */
package app.midetra.domain.model;

import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Objects;
import java.util.function.UnaryOperator;

import kotlin.jvm.internal.CollectionToArray;
import kotlin.jvm.internal.markers.KMappedMarker;

/**
 * Неизменяемый список моделей: все изменяющие операции бросают UnsupportedOperationException
 */
public final class ReadOnlyModelList<T extends DomainModel> extends DomainModel implements List, KMappedMarker {
    private final List<T> items;

    public ReadOnlyModelList(List<? extends T> models) {
        super();
        // Stored by reference without copying. A caller that keeps the original list and changes
        // it changes what this wrapper reports.
        items = (List<T>) models;
    }

    @Override
    public final boolean contains(Object o) {
        // A non-model argument, including null, returns false without touching the list; for
        // example, contains of a String is false. The cast to T is unchecked, so a DomainModel of
        // another subtype still reaches items.contains and is compared with its own equals.
        if (o instanceof DomainModel) {
            return containsModel((T) o);
        }
        return false;
    }

    @Override
    public final int indexOf(Object o) {
        if (o instanceof DomainModel) {
            return indexOfModel((T) o);
        }
        // Returns -1 for a non-model argument, the same value the List contract uses for an absent
        // element.
        return -1;
    }

    @Override
    public final int lastIndexOf(Object o) {
        if (o instanceof DomainModel) {
            return lastIndexOfModel((T) o);
        }
        return -1;
    }

    /**
     * getModels, getItems and component1 all return the same wrapped list instance itself.
     */
    public final List<T> getModels() {
        return items;
    }

    public final List<T> getItems() {
        return items;
    }

    @Override
    public final int size() {
        return modelCount();
    }

    public ReadOnlyModelList(T... models) {
        // The varargs form turns the array into a list through Kotlin's ArraysKt.toList. A call
        // with no arguments gives an empty wrapper.
        this(kotlin.collections.ArraysKt.toList(models));
    }

    @Override
    public void add(int index, Object element) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public boolean add(Object element) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public boolean addAll(int index, Collection elements) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public boolean addAll(Collection elements) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public void clear() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public boolean containsAll(Collection elements) {
        // Passes the collection straight to the wrapped list, so unlike contains it applies no
        // DomainModel filter to the elements.
        return items.containsAll(elements);
    }

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            // The other object must also be a ReadOnlyModelList. A plain List with the same
            // elements does not satisfy this equals.
            if (o instanceof ReadOnlyModelList) {
                ReadOnlyModelList other = (ReadOnlyModelList) o;
                if (Objects.equals(items, other.items)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        List<T> items = this.items;
        return items != null ? items.hashCode() : 0;
    }

    @Override
    public boolean isEmpty() {
        return items.isEmpty();
    }

    @Override
    public Iterator<T> iterator() {
        // iterator, listIterator and subList return the wrapped list's own objects, so what they
        // permit depends on the backing list.
        return items.iterator();
    }

    public final List<T> component1() {
        return items;
    }

    @Override
    public ListIterator<T> listIterator() {
        return items.listIterator();
    }

    @Override
    public ListIterator<T> listIterator(int index) {
        return items.listIterator(index);
    }

    public boolean containsModel(T element) {
        return items.contains(element);
    }

    @Override
    public T get(int index) {
        // Indices outside 0 to size-1 throw IndexOutOfBoundsException from the wrapped list,
        // following the List contract.
        return items.get(index);
    }

    public int modelCount() {
        return items.size();
    }

    @Override
    public Object remove(int index) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public boolean remove(Object element) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public boolean removeAll(Collection elements) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public void replaceAll(UnaryOperator operator) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public boolean retainAll(Collection elements) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    public int indexOfModel(T element) {
        return items.indexOf(element);
    }

    @Override
    public Object set(int index, Object element) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public void sort(Comparator comparator) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public List<T> subList(int fromIndex, int toIndex) {
        return items.subList(fromIndex, toIndex);
    }

    public int lastIndexOfModel(T element) {
        return items.lastIndexOf(element);
    }

    @Override
    public Object[] toArray() {
        return CollectionToArray.toArray(this);
    }

    @Override
    public Object[] toArray(Object[] array) {
        // Follows the Collection toArray contract: the given array is filled when it is large
        // enough; otherwise a new array of the same component type is returned.
        return CollectionToArray.toArray(this, array);
    }

    @Override
    public String toString() {
        return "ListOf(models=" + items + ")";
    }
}
