package collections;

import java.util.List;

public final class SingleList {
    public static <E> List<E> of(E element) {
        return List.of(element);
    }
}
