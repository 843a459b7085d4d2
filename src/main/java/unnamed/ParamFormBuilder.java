/*
 * Builds form components from ParamInfo descriptions and records each one in a caller-owned
 * Hashtable that maps component to FieldRecord. createComponent picks a checkbox, a choice list or
 * a text field from dataType and editType. When the param is persistent and not account-scoped, it
 * loads the starting value from Storage, then writes the resulting value back into param.value
 * through toStoredValue. The other helpers convert ParamValue to strings or typed objects, find
 * components by field name, select combo items by value and save every mapped field with
 * Storage.saveAll. For the int type, Integer.MIN_VALUE marks an empty value in both directions.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public final class ParamFormBuilder {

    /**
     * Static and shared: holds the index chosen by the most recent choice field that
     * createComponent built, overwritten each time one is built.
     */
    public static int selectedIndex;

    /**
     * Returns null for hidden params and for unknown data types. titleStr and dataKey locate
     * stored values, and when currAccntScope is true the storage lookup is skipped and the param's
     * own value is used.
     */
    public static ButtonBase createComponent(ParamInfo param, Hashtable componentMap, String titleStr, String dataKey, boolean currAccntScope, String title) {
        ButtonBase component = null;
        FieldRecord entry = new FieldRecord();
        entry.name = param.name;
        entry.dataType = param.dataType;
        entry.title = title;

        // A length of zero keeps the FieldRecord's own length.
        if (param.length != 0) {
            entry.length = param.length;
        }

        // find attrs
        if (param.hidden != null && param.hidden.booleanValue()) {
            // hidden
            return null;
        }

        boolean enabled;

        // A missing enabled flag means enabled, and a missing persistent flag means not
        // persistent.
        if (param.enabled != null) {
            enabled = param.enabled.booleanValue();
        } else {
            // enabled by default
            enabled = true;
        }

        boolean persistent;

        if (param.persistent != null) {
            persistent = param.persistent.booleanValue();
        } else {
            persistent = false;
        }

        entry.persistent = persistent;

        switch (param.dataType) {
            case 4:
                ActionButton cb = new ActionButton(param.label);
                cb.setAlign(6);

                boolean val;

                // The stored boolean, with the param's value as fallback, is read only when the
                // param is persistent and not account-scoped.
                if (persistent && !currAccntScope) {
                    val = Storage.getBoolean(titleStr, dataKey, param.name, param.value.boolValue.booleanValue(), true);
                } else {
                    val = param.value.boolValue.booleanValue();
                }

                cb.setChecked(val);
                entry.value = new Boolean(val);
                // param.value is replaced by a new ParamValue that holds only the boolean.
                param.value = toStoredValue(entry);
                componentMap.put(cb, entry);
                cb.setFocusable(true);
                component = cb;
                cb.setSelectable(true);
                break;

            case 1:
            case 2:
            case 3:
                // Types 1 to 3 become a Group with an optional label. editType 1 builds a choice
                // list and editType 2 a text field.
                component = new Group();
                ButtonBase input = null;
                String s = null;
                ItemLabel lbl = null;

                if (param.editType == 1) {
                    String[] displayNames = null;

                    // Uses the param's display names when it has any; otherwise each value's
                    // string form.
                    if (param.displayNames != null && param.displayNames.length > 0) {
                        displayNames = param.displayNames;
                    } else {
                        displayNames = new String[param.values.length];

                        for (int i = 0; i < param.values.length; i++) {
                            displayNames[i] = valueToString(param.values[i], param.dataType);
                        }
                    }

                    // copy values
                    for (int i = 0; i < param.values.length; i++) {
                        entry.values.addElement(param.values[i]);
                    }

                    // entry.displayNames stays null without param names, and getSelectedValue then
                    // rebuilds the strings from the values.
                    if (param.displayNames != null && param.displayNames.length > 0) {
                        entry.displayNames = new Vector();

                        for (int i = 0; i < param.values.length; i++) {
                            entry.displayNames.addElement(param.displayNames[i]);
                        }
                    }

                    ChoiceField field = (ChoiceField) UiFactory.createChoice(displayNames);
                    field.setAlign(33);
                    field.setWidth(85);

                    // The loaded value is matched by its string form; for example, stored "50"
                    // against values 10, 50 and 100 gives index 1.
                    s = loadParamValue(param, persistent, titleStr, dataKey, currAccntScope);
                    int index1 = -1;

                    for (int i = 0; i < param.values.length; i++) {
                        if (valueToString(param.values[i], param.dataType).equals(s)) {
                            index1 = i;
                            break;
                        }
                    }

                    // If the loaded value matches no choice, the param's default is tried next; if
                    // that fails too, index 0 is used and the values are logged.
                    if (index1 == -1) {
                        // try default value
                        s = valueToString(param.value, param.dataType);

                        for (int i = 0; i < param.values.length; i++) {
                            if (valueToString(param.values[i], param.dataType).equals(s)) {
                                index1 = i;
                                break;
                            }
                        }
                    }

                    if (index1 == -1) {
                        Logger.getInstance().error("Couldn't determine infex from default value = " + valueToString(param.value, param.dataType) + " key = " + param.name + " dataType = " + param.dataType);
                        Logger.getInstance().debug("valuesSet = ");

                        for (int i = 0; i < param.values.length; i++) {
                            Logger.getInstance().debug(valueToString(param.values[i], param.dataType) + "\n");
                        }
                        index1 = 0;
                    }

                    field.setSelectedIndex(index1);
                    selectedIndex = index1;

                    // entry.value takes the boxed Integer, Long or String of the selected element,
                    // according to the type.
                    if (param.dataType == 2) {
                        entry.value = ((ParamValue) entry.values.elementAt(index1)).intValue;
                    } else if (param.dataType == 1) {
                        entry.value = ((ParamValue) entry.values.elementAt(index1)).longValue;
                    } else {
                        entry.value = ((ParamValue) entry.values.elementAt(index1)).stringValue;
                    }

                    if (param.label != null) {
                        lbl = UiFactory.createLabel(param.label);
                        lbl.setAlign(20);
                        ((Group) component).add(lbl);
                    }

                    ((Group) component).add(field);

                    input = field;
                } else if (param.editType == 2) {
                    if (param.label != null) {
                        lbl = UiFactory.createLabel(param.label);
                        lbl.setAlign(20);
                        ((Group) component).add(lbl);
                    }

                    s = loadParamValue(param, persistent, titleStr, dataKey, currAccntScope);

                    if (param.dataType == 2) {
                        // The text is parsed only to detect the empty marker; for example, a
                        // stored Integer.MIN_VALUE shows as an empty field.
                        int int1 = Integer.parseInt(s);

                        // Integer.MIN_VALUE marks an empty int value
                        if (int1 == Integer.MIN_VALUE) {
                            s = "";
                        }
                    }

                    TextField textField = new TextField(s);
                    textField.label = (ItemLabel) lbl;
                    // The entry starts with the text field's current input value.
                    entry.value = ((TextField) textField).input.getValue();
                    ((TextField) textField).setAlign(33);
                    textField.setWidth(85);

                    // Types 1 and 2 get constraint 2; names starting with "password" then get
                    // constraint 65536, applied after it.
                    if (param.dataType == 2 || param.dataType == 1) {
                        ((TextField) textField).setConstraints(2);
                    }

                    if (entry.name.startsWith("password")) {
                        ((TextField) textField).setConstraints(65536);
                    }

                    input = textField;
                    ((Group) component).add(textField);
                    String min = "";

                    if (param.minValue != null) {
                        min = valueToString(param.minValue, param.dataType);
                    }

                    String max = "";

                    if (param.maxValue != null) {
                        max = valueToString(param.maxValue, param.dataType);
                    }
                }

                // param.value is rebuilt from the entry's starting value.
                param.value = toStoredValue(entry);
                componentMap.put(input, entry);
                break;

            default:
                Logger.getInstance().error("Unknown params data type: " + param.dataType);
        }

        if (component != null) {
            component.setEnabled(enabled);
        }

        return component;
    }

    /**
     * Returns the stored value as text. In the persistent branch, types other than 1, 2 and 3 give
     * "".
     */
    private static String loadParamValue(ParamInfo param, boolean persistent, String titleStr, String dataKey, boolean currAccntScope) {
        String strValue = "";
        if (persistent && !currAccntScope) {
            switch (param.dataType) {
                case 1:
                    strValue = String.valueOf(Storage.getLong(titleStr, dataKey, param.name, param.value.longValue.longValue()));
                    Logger.getInstance().debug("load long: " + strValue);
                    break;
                case 2:
                    strValue = String.valueOf(Storage.getInt(titleStr, dataKey, param.name, param.value.intValue.intValue()));
                    Logger.getInstance().debug("load int: " + strValue);
                    break;
                case 3:
                    strValue = Storage.getString(titleStr, dataKey, param.name, param.value.stringValue);
                    Logger.getInstance().debug("load String: " + strValue);
            }
        } else {
            strValue = valueToString(param.value, param.dataType);
        }
        return strValue;
    }

    /**
     * Unknown types return the text "Unhandled dataType: " followed by the type; known types
     * return the toString of the matching field.
     */
    public static String valueToString(ParamValue value, int type) {
        Object ret = "Unhandled dataType: " + type;
        switch (type) {
            case 1:
                ret = value.longValue;
                break;
            case 2:
                ret = value.intValue;
                break;
            case 3:
                ret = value.stringValue;
                break;
        }
        return ret.toString();
    }

    /**
     * Same mapping as valueToString but returns the boxed object, which setComboBoxValue and
     * getSelectedValue compare.
     */
    public static Object getTypedValue(ParamValue value, int type) {
        Object ret = "Unhandled dataType: " + type;
        switch (type) {
            case 1:
                ret = value.longValue;
                break;
            case 2:
                ret = value.intValue;
                break;
            case 3:
                ret = value.stringValue;
                break;
        }
        return ret;
    }

    /**
     * Finds the position of the selected item's text among the display strings and returns the
     * typed value at that same position in entry.values, so the two lists must line up. Returns
     * null when nothing is selected or nothing matches.
     */
    public static Object getSelectedValue(ChoiceField comboBox, FieldRecord entry) {
        // represented values in combobox
        Vector values = null;

        if (entry.displayNames != null) {
            values = entry.displayNames;
        } else {
            values = new Vector();
            for (int i = 0; i < entry.values.size(); i++) {
                values.addElement(valueToString((ParamValue) entry.values.elementAt(i), entry.dataType));
            }
        }

        Object selectedObject;
        Object selectedItem = null;

        ItemLabel selected;

        if ((selected = comboBox.getSelectedItem()) != null) {
            selectedItem = selected.text;
        }

        for (int i = 0; i < values.size(); i++) {
            if (values.elementAt(i).toString().equals(selectedItem)) {
                return getTypedValue((ParamValue) entry.values.elementAt(i), entry.dataType);
            }
        }
        return null;
    }

    /**
     * Linear scan in Hashtable enumeration order; returns the first component whose entry has the
     * name, or null.
     */
    public static ButtonBase findComponentByName(String name, Hashtable componentMap) {
        Enumeration keys = componentMap.keys();
        ButtonBase component;
        FieldRecord entry;

        while (keys.hasMoreElements()) {
            component = (ButtonBase) keys.nextElement();
            entry = (FieldRecord) componentMap.get(component);
            if (entry != null && entry.name.equals(name)) {
                return component;
            }
        }
        return null;
    }

    /**
     * Uses equals, so the value's class must match the field type; for example, Integer 5 does not
     * match Long 5. A null entry or no match leaves the selection unchanged.
     */
    public static void setComboBoxValue(Object value, ChoiceField comboBox, FieldRecord entry) {
        Logger.getInstance().debug("setComboBoxValue(" + value + ")");

        if (entry != null) {
            for (int i = 0; i < entry.values.size(); i++) {
                Object valueObj = getTypedValue((ParamValue) entry.values.elementAt(i), entry.dataType);

                if (value.equals(valueObj)) {
                    comboBox.setSelectedIndex(i);
                    break;
                }
            }
        }
    }

    public static void saveAllComponents(Hashtable componentMap, String titleStr, String dataKey) {
        Logger.getInstance().debug("Save ALL components to: " + titleStr);
        Hashtable map = new Hashtable(componentMap.size());
        Enumeration keys = componentMap.keys();
        Object component = null;
        FieldRecord entry = null;

        // persistent
        boolean persistent = true;

        while (keys.hasMoreElements()) {
            component = keys.nextElement();

            if (component instanceof TextField) {
                TextField textField = (TextField) component;
                // Each text field's input is committed before its entry value is read.
                textField.input.commit();
            }

            entry = (FieldRecord) componentMap.get(component);
            map.put(entry.name, entry.value);
        }

        // The persistent flag comes from the last entry enumerated and applies to the whole save;
        // an empty map saves with true.
        if (entry != null) {
            persistent = entry.persistent;
        }

        Storage.saveAll(titleStr, dataKey, map, persistent);
    }

    /**
     * Fills only the field for the entry's type. Type 1 parses the text, so empty text throws
     * NumberFormatException. Type 2 turns "" into Integer.MIN_VALUE and "42" into 42. Unknown
     * types return a ParamValue with no field set.
     */
    public static ParamValue toStoredValue(FieldRecord entry) {
        ParamValue paramValue = new ParamValue();
        switch (entry.dataType) {
            case 1:
                paramValue.longValue = new Long(Long.parseLong(entry.value.toString()));
                break;
            case 2:
                String intValue = entry.value.toString();
                int int1 = Integer.MIN_VALUE;

                if (intValue.length() > 0) {
                    int1 = Integer.parseInt(intValue);
                }

                paramValue.intValue = new Integer(int1);
                break;
            case 3:
                paramValue.stringValue = (String) entry.value;
                break;
            case 4:
                paramValue.boolValue = (Boolean) entry.value;
                break;
        }
        return paramValue;
    }
}
