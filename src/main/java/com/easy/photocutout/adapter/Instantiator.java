/*
 * Creates objects by reflection through a declared constructor that is made accessible first, so
 * non-public classes and constructors can be built; each caught reflection failure is printed and
 * then reported as a RuntimeException. It also builds a fixed list of four menu items.
 */
package com.easy.photocutout.adapter;

import com.easy.photocutout.R;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

public class Instantiator {
    public static <T> T newInstance(Class<T> clazz) {
        return newInstance(clazz, null, null);
    }

    public static <T> T newInstance(Class<T> clazz, Class<?>[] types, Object[] values) {
        T obj = null;
        try {
            // A null types array selects the no-argument constructor, and values is then ignored.
            if (types == null) {
                // 取得无参构造方法
                Constructor<T> constructor = clazz.getDeclaredConstructor((Class<?>[]) null);
                constructor.setAccessible(true);
                obj = constructor.newInstance();
            } else {
                Constructor<T> c = clazz.getDeclaredConstructor(types);
                c.setAccessible(true);
                obj = c.newInstance(values);
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        // obj stays null only after a caught exception; the message hints that a non-static inner
        // class has no no-argument constructor.
        if (obj == null) {
            throw new RuntimeException("can't instantiate " + clazz + "whether it is not static");
        }
        return obj;
    }

    public static List<MenuItem2> createMenuItems() {
        List<MenuItem2> items = new ArrayList<>();
        // This item takes position 0, which MainListAdapter binds with its first registered class,
        // and its icon resource is 0.
        items.add(new MenuItem2("hfuiew", 0));
        items.add(new MenuItem2("意见反馈", R.drawable.menu_feedback));
        items.add(new MenuItem2("给APP评分", R.drawable.menu_rate));
        items.add(new MenuItem2("使用教程", R.drawable.menu_help));
        return items;
    }
}
