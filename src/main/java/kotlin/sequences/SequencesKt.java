/*
 * Static helpers that wrap, build, transform and collect lazy sequences. constrainOnce,
 * generateSequence and mapNotNull only build wrapper objects and do no iteration, while
 * firstOrNull and toList pull elements through an iterator. Work inside a sequence therefore runs
 * only when one of those two is called.
 */
package kotlin.sequences;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.ResultKt;
import kotlin.collections.ArraysKt___ArraysKt$withIndex$1;
import kotlin.collections.EmptyList;
import kotlin.io.FileTreeWalk;
import kotlin.jvm.functions.Function1;

public abstract class SequencesKt extends SequencesKt__SequencesJVMKt {
    public static Sequence constrainOnce(Sequence sequence) {
        // The type check keeps an already constrained sequence from being wrapped a second time.
        return sequence instanceof ConstrainedOnceSequence ? sequence : new ConstrainedOnceSequence(sequence);
    }

    /**
     * A null result can mean either an empty sequence or a first element that is itself null.
     */
    public static Object firstOrNull(FilteringSequence filteringSequence) {
        FilteringSequence$iterator$1 filteringSequence$iterator$1 = new FilteringSequence$iterator$1(filteringSequence);
        if (!filteringSequence$iterator$1.hasNext()) {
            return null;
        }
        return filteringSequence$iterator$1.next();
    }

    public static Sequence generateSequence(Object seed, Function1 nextFunction) {
        // A null seed returns the shared empty sequence, and nextFunction is never called.
        return seed == null ? EmptySequence.INSTANCE : new FileTreeWalk(new ArraysKt___ArraysKt$withIndex$1(8, seed), nextFunction);
    }

    public static FilteringSequence mapNotNull(Sequence sequence, Function1 transform) {
        // The standard mapNotNull contract drops elements that the transform maps to null.
        return new FilteringSequence(new FileTreeWalk(sequence, transform), false, SequencesKt___SequencesKt$filterNotNull$1.INSTANCE);
    }

    /**
     * Iterates once, so a sequence that can be consumed only once is used up after this call; an
     * empty sequence yields the shared EmptyList, a single element yields a one-item list, and
     * only two or more elements allocate an ArrayList.
     */
    public static List toList(Sequence sequence) {
        Iterator it = sequence.iterator();
        if (!it.hasNext()) {
            return EmptyList.INSTANCE;
        }
        Object next = it.next();
        if (!it.hasNext()) {
            return ResultKt.listOf(next);
        }
        ArrayList arrayList = new ArrayList();
        arrayList.add(next);
        while (it.hasNext()) {
            arrayList.add(it.next());
        }
        return arrayList;
    }
}
