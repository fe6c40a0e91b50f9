/*
 * Broadcasts a shared on/off flag: setEnabled stores it statically and notifies every Observable
 * observer, which then reads isEnabled.
 */
package app.support;

import java.util.Observable;

public class StateNotifier extends Observable {

    public static StateNotifier me = null;  // 공유 인스턴스
    public static boolean isEnabled = false;

  public static StateNotifier getInstance() {
    if (me == null) {
      me = new StateNotifier();
    }

    return me;
  }

    public void setEnabled(boolean state) {
        isEnabled = state;
        // Without setChanged, notifyObservers would skip the observers.
        this.setChanged();
        this.notifyObservers();
    }
}
