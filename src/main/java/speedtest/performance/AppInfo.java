/*
 * Holds an app's name together with its performance requirements.
 */
package speedtest.performance;

public final class AppInfo {
    public RequirementSet requirements;
    public String name;
}
