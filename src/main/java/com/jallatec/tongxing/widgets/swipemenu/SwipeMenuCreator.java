/*
 * Single-method callback that is handed a SwipeMenu to set up.
 */
package com.jallatec.tongxing.widgets.swipemenu;

public interface SwipeMenuCreator {
  void create(SwipeMenu menu);
}
