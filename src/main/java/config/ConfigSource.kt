package config

class ConfigSource
