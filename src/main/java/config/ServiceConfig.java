package config;

/** The configuration a measurement service is created with. */
public class ServiceConfig {
}
