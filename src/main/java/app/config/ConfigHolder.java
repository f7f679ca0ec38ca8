package app.config;

import app.strings.SecureStrings;

import org.jetbrains.annotations.NotNull;

public final class ConfigHolder {

  public static final ConfigHolder INSTANCE = new ConfigHolder();

  public static final @NotNull String label = SecureStrings.decryptString("");

  public @NotNull String getLabel() {
    return label;
  }
}
