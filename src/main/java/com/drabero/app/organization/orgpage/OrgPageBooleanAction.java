/*
 * An RxJava Action1 that casts each emitted value to Boolean and hands it to onBooleanResult on
 * the wrapped OrgPageFragment; a non-Boolean value fails the cast.
 */
package com.drabero.app.organization.orgpage;

final class OrgPageBooleanAction implements rx.functions.Action1 {
  private final Object fragment;

  private void dispatch(final Object arg0) {
                              ((OrgPageFragment)fragment).onBooleanResult((java.lang.Boolean)arg0);
                            
  }

  public OrgPageBooleanAction(final Object fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void call(final Object arg0) {
    dispatch(arg0);
  }
}
