/*
 * Model kind recorded in events; DetectLogSupplier picks TYPE_THICK when its thick flag is set.
 */
package telemetry;

public enum ModelType {
    TYPE_THICK,
    TYPE_THIN
}
