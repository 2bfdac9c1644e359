package telemetry;

import java.util.List;

public final class PairList {
    public static <E> List<E> of(E first, E second) {
        return List.of(first, second);
    }
}
