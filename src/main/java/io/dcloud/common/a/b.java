/*
 * Keeps a registry of d entries under names and dispatches system events to them. It can also look
 * up the newest entry with state 3, optionally tied to an Activity. Entry order is registration
 * order, and lookups scan from the newest entry backwards.
 */
package io.dcloud.common.a;

import android.app.Activity;

import io.dcloud.common.DHInterface.ISysEventListener;

import java.util.ArrayList;
import java.util.Iterator;

class b
{
  /**
   * listeners and names are parallel lists: index i in each belongs to the same registration, so
   * add and remove must update both.
   */
  private ArrayList<d> listeners = new ArrayList<d>();
  private ArrayList<String> names = new ArrayList<String>();

  // With a null target every listener is notified; otherwise only the given one.
  boolean a(d target, ISysEventListener.SysEventType type, Object args)
  {
    boolean matchAll = target == null;
    boolean handled = false;
    Iterator<d> iterator = this.listeners.iterator();
    while (iterator.hasNext())
    {
      d listener = iterator.next();
      if (matchAll || listener == target)
      {
        // Results are OR-ed together. Unless d.a(type) is true for this type, dispatch stops at
        // the first listener that handles the event.
        handled |= listener.onExecute(type, args);
        if (handled && !d.a(type))
          return handled;
      }
    }
    return handled;
  }

  void a(String name, d listener)
  {
    this.names.add(name);
    this.listeners.add(listener);
  }

  d a(String name)
  {
    // The name must be registered, because indexOf returns -1 otherwise and remove then throws.
    // With duplicate names, the earliest registration is removed from both lists.
    d listener = this.listeners.remove(this.names.indexOf(name));
    this.names.remove(name);
    return listener;
  }

  protected d a()
  {
    // Walking backwards returns the most recently added match.
    for (int i = this.listeners.size() - 1; i >= 0; i--)
    {
      d listener = this.listeners.get(i);
      if (listener.state == 3)
        return listener;
    }
    return null;
  }

  protected d a(Activity activity)
  {
    for (int i = this.listeners.size() - 1; i >= 0; i--)
    {
      d listener = this.listeners.get(i);
      if (listener.state == 3 && activity == listener.activity)
        return listener;
    }
    return null;
  }

  protected int b()
  {
    return this.listeners.size();
  }

  void c()
  {
    this.listeners.clear();
    this.names.clear();
  }
}
