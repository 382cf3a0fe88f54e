// Stand-in for the maker's ad engine network enum (engine.app.enginev4.AdsEnum); only the value the code names.
package engine.app.enginev4;

public enum AdsEnum {
    ADS_STARTUP
}
