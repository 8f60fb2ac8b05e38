// Stand-in for xUtils 2 (not served by any registry): the activity's layout for ViewUtils.inject.
package com.lidroid.xutils.view.annotation;

import java.lang.annotation.*;

@Inherited
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface ContentView {
	int value();
}
