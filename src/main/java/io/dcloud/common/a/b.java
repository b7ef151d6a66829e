package io.dcloud.common.a;

import android.app.Activity;

import io.dcloud.common.DHInterface.ISysEventListener;

import java.util.ArrayList;
import java.util.Iterator;

class b
{
  private ArrayList<d> a = new ArrayList();
  private ArrayList<String> b = new ArrayList();

  // With a null target every listener is notified; otherwise only the given one.
  boolean a(d paramListener, ISysEventListener.SysEventType paramSysEventType, Object paramObject)
  {
    boolean matchAll = paramListener == null;
    boolean bool = false;
    Iterator<d> localIterator = this.a.iterator();
    while (localIterator.hasNext())
    {
      d localListener = localIterator.next();
      if (matchAll || localListener == paramListener)
      {
        bool |= localListener.onExecute(paramSysEventType, paramObject);
        if ((bool) && (!d.a(paramSysEventType)))
          return bool;
      }
    }
    return bool;
  }

  void a(String paramString, d paramListener)
  {
    this.b.add(paramString);
    this.a.add(paramListener);
  }

  d a(String paramString)
  {
    d localListener = this.a.remove(this.b.indexOf(paramString));
    this.b.remove(paramString);
    return localListener;
  }

  protected d a()
  {
    for (int i = -1 + this.a.size(); i >= 0; i--)
    {
      d localListener = this.a.get(i);
      if (localListener.d_2 == 3)
        return localListener;
    }
    return null;
  }

  protected d a(Activity paramActivity)
  {
    for (int i = -1 + this.a.size(); i >= 0; i--)
    {
      d localListener = this.a.get(i);
      if ((localListener.d_2 == 3) && (paramActivity == localListener.J))
        return localListener;
    }
    return null;
  }

  protected int b()
  {
    return this.a.size();
  }

  void c()
  {
    this.a.clear();
    this.b.clear();
  }
}
