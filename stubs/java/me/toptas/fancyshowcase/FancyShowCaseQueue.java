// Stand-in for FancyShowCaseQueue (me.toptas.fancyshowcase, not served by Maven Central): shows
// its steps one after another, each once the one before is hidden.
package me.toptas.fancyshowcase;

import java.util.ArrayDeque;

public class FancyShowCaseQueue {
    private final ArrayDeque<FancyShowCaseView> steps = new ArrayDeque<>();

    public FancyShowCaseQueue add(FancyShowCaseView step) {
        steps.add(step);
        return this;
    }

    public void show() {
        FancyShowCaseView next = steps.poll();
        if (next == null) return;
        next.dismissListener = this::show;
        next.show();
    }
}
