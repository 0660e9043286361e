/*
 * Renders a content identifier as ebcid text: the scheme, then the class name, then its bean
 * properties as a query of name=value pairs. Names and values come from BeanUtils.describe and are
 * turned into strings by ConvertUtils. The class property and any names in the skip set are left
 * out. Each name and value is encoded, so separators inside values cannot be read as query
 * structure.
 */
package com.elmerel.contentfactory.identifiers;

import com.elmerel.contentfactory.ContentIdentifier;

import java.lang.reflect.InvocationTargetException;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.ConvertUtils;

public class Cid2UrlConverter {

    public static final String convert(ContentIdentifier cid) throws IllegalAccessException,
            InvocationTargetException, NoSuchMethodException {
        // Uses the identifier's own transientBeanProperties as the skip set, so those properties
        // never reach the text.
        return convert(cid, cid.transientBeanProperties());
    }

    public static final String convert(ContentIdentifier cid, Collection propsToSkip)
            throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
        StringBuffer buf = new StringBuffer();
        buf.append("ebcid:");
        buf.append(cid.getClass().getName());
        // The query lists pairs in the iteration order of this map.
        Map props = BeanUtils.describe(cid);
        if (null != props) {
            // The first kept pair gets '?' and each later one gets '&'. An identifier with no kept
            // properties gives just "ebcid:" plus its class name.
            boolean needsAmp = false;
            Iterator iter = props.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                String name = entry.getKey().toString();
                if (!skipProperty(name) && !propsToSkip.contains(name)) {
                    if (!needsAmp) {
                        needsAmp = true;
                        buf.append("?");
                    } else {
                        buf.append("&");
                    }
                    buf.append(encode(name));
                    Object value = entry.getValue();
                    // A null value writes the bare name with no '=', so the text shows "?title"
                    // rather than "?title=".
                    if (null != value) {
                        buf.append("=");
                        buf.append(encode(ConvertUtils.convert(value)));
                    }
                }
            }
        }
        return buf.toString();
    }

    private static boolean skipProperty(String name) {
        if ("class".equals(name)) return true;
        return false;
    }

    /**
     * Letters and digits pass through, space becomes "+", everything else becomes %xx, so "a&b"
     * gives "a%26b" and cannot split the query. Non-ASCII letters, and any char above 0xFF, pass
     * through unescaped, since an escape holds two hex digits.
     */
    private static final String encode(String str) {
        if (null == str) return null;
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            switch (c) {
                case ' ':
                    buf.append("+");
                    break;
                case '%':
                    buf.append(escape(c));
                    break;
                case '&':
                    buf.append(escape(c));
                    break;
                case '=':
                    buf.append(escape(c));
                    break;
                default:
                    // For example, "a.b" gives "a%2eb", since '.' is neither a letter nor a digit
                    // and its code is 0x2e.
                    if (Character.isLetterOrDigit(c) || c > 0xFF) buf.append(c);
                    else
                        buf.append(escape(c));
            }
        }
        return buf.toString();
    }

    private static final String escape(char c) {
        StringBuffer buf = new StringBuffer(3);
        buf.append('%');
        // Lowercase hex of the char code, padded to two digits: tab (9) gives "%09", '/' gives
        // "%2f". Codes above 0xFF never come here.
        String hex = Integer.toHexString(c);
        if (hex.length() == 1) buf.append('0');
        buf.append(hex);
        return buf.toString();
    }
}
