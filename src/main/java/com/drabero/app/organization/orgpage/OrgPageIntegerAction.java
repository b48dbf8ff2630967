/*
 * An RxJava Action1 that casts each emitted value to Integer and passes it to onIntegerResult on
 * the wrapped OrgPageFragment; a non-Integer value fails the cast.
 */
package com.drabero.app.organization.orgpage;

final class OrgPageIntegerAction implements rx.functions.Action1 {
  private final Object fragment;

  private void dispatch(final Object arg0) {
                              ((OrgPageFragment)fragment).onIntegerResult((java.lang.Integer)arg0);
                            
  }

  public OrgPageIntegerAction(final Object fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void call(final Object arg0) {
    dispatch(arg0);
  }
}
