package ui.zlz.utils;

/**
 * Only a field type of LocationActivity, which never uses it.
 */
public class LocationUtil {
}
