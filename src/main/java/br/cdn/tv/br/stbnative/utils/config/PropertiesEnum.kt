package br.cdn.tv.br.stbnative.utils.config

/** Keys of the shipped settings file (res/raw/app_config.properties), written there in lower case. */
enum class PropertiesEnum { BASE_URL }
