/*
 * Runs added steps one at a time by index. advance runs the step after the last one run, so the
 * first call runs step 0.
 */
package app.support;

import java.util.ArrayList;
import java.util.List;

public class StepRunner {

  public int currentIndex = -1;
  public List steps = new ArrayList();

  public synchronized void addStep(Step step) {
    steps.add(step);
  }

  public synchronized void runStep(int index) {
    // An index at or past the end runs nothing and leaves currentIndex unchanged.
    if (index < steps.size()) {
      currentIndex = index;
      ((Step) steps.get(index)).run();
    }
  }

  public synchronized void advance() {
    runStep(currentIndex + 1);
  }

  public abstract static class Step {

    public final Object tag;
    public final String name;

    public Step(Object tag, String name) {
      this.tag = tag;
      this.name = name;
    }

    public abstract void run();
  }
}
