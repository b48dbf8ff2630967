/*
 * Day and night themes are switched on live screens, including views already inflated. registe
 * puts a LayoutInflater Factory2 on the activity's inflater. For each view it builds, the factory
 * records any background, textColor or src attribute whose value is a theme attribute listed in
 * the given class, and stores these in a static map keyed by activity. changeDay and changeNight
 * save the mode through ChangeModeHelper and set the new style on the calling activity and every
 * registered one. Each recorded attribute is then resolved again against that activity's new theme
 * and applied to its view.
 */
package mirilix.changemodelibrary;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 日夜间切换: registe 在 setContentView 之前调用, 记下布局中 background / textColor / src 取自主题属性
 * (?attr/xxx, 属性须在传入的 R.attr 中) 的 View; changeDay / changeNight 保存模式, 给已注册的 Activity
 * 换主题并按新主题重新设置这些属性. registe 与 unRegister 成对调用.
 */
public class ChangeModeController {
    /**
     * Package prefixes tried in this order for a tag without a dot, such as "TextView"; the first
     * whose class loads gives the view.
     */
    private static final String[] VIEW_PREFIXES = {"android.widget.", "android.webkit.", "android.app.", "android.view."};
    /**
     * One list of recorded attributes per registered activity, shared by all of them; a second
     * registe for the same activity replaces its list, and changeMode walks every entry.
     */
    private static final Map<Activity, List<AttrView>> ATTR_VIEWS = new HashMap<>();

    public static void registe(final Activity activity, Class<?> attrClass) {
        final Set<Integer> attrIds = getAttrIds(attrClass);
        final List<AttrView> attrViews = new ArrayList<>();
        // The list is stored before the factory check, so an activity whose inflater already had a
        // factory is still re-themed by changeMode, only with an empty list.
        ATTR_VIEWS.put(activity, attrViews);
        final LayoutInflater inflater = LayoutInflater.from(activity);
        // 一个 LayoutInflater 只能设置一次 Factory, 已被占用时不记录 View, 换主题对新建的 View 仍有效
        if (inflater.getFactory() != null) {
            return;
        }
        inflater.setFactory2(new LayoutInflater.Factory2() {
            @Override
            public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
                // The Activity gets the first chance at each tag and returns null for tags it does
                // not handle itself.
                View view = activity.onCreateView(parent, name, context, attrs);
                if (view == null) {
                    // Still null means the inflater builds the view itself, and that view is not
                    // recorded.
                    view = createView(inflater, name, attrs);
                }
                if (view != null) {
                    collectAttrs(view, attrs, attrIds, attrViews);
                }
                return view;
            }

            @Override
            public View onCreateView(String name, Context context, AttributeSet attrs) {
                // The two-argument form has no parent and goes through the four-argument path.
                return onCreateView(null, name, context, attrs);
            }
        });
    }

    public static void unRegister(Activity activity) {
        ATTR_VIEWS.remove(activity);
    }

    /**
     * 按保存的模式设置主题, 在 setContentView 之前调用
     */
    public static void setTheme(Activity activity, int dayStyle, int nightStyle) {
        // Any stored value other than MODE_DAY selects the night style.
        if (ChangeModeHelper.getChangeMode(activity) != ChangeTheme.MODE_DAY) {
            activity.setTheme(nightStyle);
        } else {
            activity.setTheme(dayStyle);
        }
    }

    public static void changeDay(Activity activity, int dayStyle) {
        changeMode(activity, ChangeTheme.MODE_DAY, dayStyle);
    }

    public static void changeNight(Activity activity, int nightStyle) {
        changeMode(activity, ChangeTheme.MODE_NIGHT, nightStyle);
    }

    private static void changeMode(Activity activity, int mode, int style) {
        ChangeModeHelper.setChangeMode(activity, mode);
        activity.setTheme(style);
        // Every registered activity gets the same style, whichever activity asked for the change.
        for (Map.Entry<Activity, List<AttrView>> entry : ATTR_VIEWS.entrySet()) {
            Activity a = entry.getKey();
            // The theme must change before apply, because apply resolves each attribute against
            // this activity's current theme.
            a.setTheme(style);
            for (AttrView attrView : entry.getValue()) {
                attrView.apply(a);
            }
        }
    }

    /**
     * Collects the values of public static int fields, as an R.attr class holds them; fields of
     * other types, such as int arrays, are skipped.
     */
    private static Set<Integer> getAttrIds(Class<?> attrClass) {
        Set<Integer> ids = new HashSet<>();
        for (Field field : attrClass.getFields()) {
            if (field.getType() == int.class && Modifier.isStatic(field.getModifiers())) {
                try {
                    ids.add(field.getInt(null));
                } catch (IllegalAccessException e) {
                }
            }
        }
        return ids;
    }

    private static View createView(LayoutInflater inflater, String name, AttributeSet attrs) {
        try {
            // A dot marks a fully qualified class name, which is loaded with no prefix.
            if (name.indexOf('.') != -1) {
                return inflater.createView(name, null, attrs);
            }
            for (String prefix : VIEW_PREFIXES) {
                try {
                    return inflater.createView(name, prefix, attrs);
                } catch (ClassNotFoundException e) {
                }
            }
        } catch (ClassNotFoundException e) {
        }
        // 交给 LayoutInflater 自己创建
        return null;
    }

    private static void collectAttrs(View view, AttributeSet attrs, Set<Integer> attrIds, List<AttrView> attrViews) {
        // One view can add up to three entries, one for each handled attribute it sets from a
        // theme.
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            String attrName = attrs.getAttributeName(i);
            if (!"background".equals(attrName) && !"textColor".equals(attrName) && !"src".equals(attrName)) {
                continue;
            }
            // 主题属性的值形如 "?2130772000"
            String value = attrs.getAttributeValue(i);
            // Only theme references start with "?"; literal colours and "@" resource references
            // are left alone.
            if (value == null || !value.startsWith("?")) {
                continue;
            }
            try {
                // A remainder that is not a number is skipped through the catch below.
                int attrId = Integer.decode(value.substring(1));
                // Theme attributes outside the given class, such as platform ones, are not
                // recorded.
                if (attrIds.contains(attrId)) {
                    attrViews.add(new AttrView(view, attrName, attrId));
                }
            } catch (NumberFormatException e) {
            }
        }
    }

    /**
     * Holds the view weakly, so a view that is no longer reachable elsewhere can be collected,
     * after which apply does nothing.
     */
    private static class AttrView {
        private final WeakReference<View> viewRef;
        private final String attrName;
        private final int attrId;

        AttrView(View view, String attrName, int attrId) {
            this.viewRef = new WeakReference<>(view);
            this.attrName = attrName;
            this.attrId = attrId;
        }

        /**
         * Resolves with references followed to the final value; if the attribute is missing from
         * the theme, the view keeps what it has.
         */
        void apply(Activity activity) {
            View view = viewRef.get();
            TypedValue value = new TypedValue();
            if (view == null || !activity.getTheme().resolveAttribute(attrId, value, true)) {
                return;
            }
            // A colour-typed value is set as a colour, and any other value is set through its
            // resourceId when that id is not 0.
            boolean isColor = value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT;
            if ("background".equals(attrName)) {
                if (isColor) {
                    view.setBackgroundColor(value.data);
                } else if (value.resourceId != 0) {
                    view.setBackgroundResource(value.resourceId);
                }
            } else if ("textColor".equals(attrName) && view instanceof TextView) {
                // A non-colour textColor is read as a ColorStateList resource, so state-dependent
                // colours survive the switch.
                if (isColor) {
                    ((TextView) view).setTextColor(value.data);
                } else if (value.resourceId != 0) {
                    ((TextView) view).setTextColor(activity.getResources().getColorStateList(value.resourceId));
                }
            } else if ("src".equals(attrName) && view instanceof ImageView) {
                if (isColor) {
                    ((ImageView) view).setImageDrawable(new ColorDrawable(value.data));
                } else if (value.resourceId != 0) {
                    ((ImageView) view).setImageResource(value.resourceId);
                }
            }
        }
    }
}
