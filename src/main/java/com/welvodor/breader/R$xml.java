/*
 * Maps each XML resource name to a fixed int identifier, so code can refer to these resources by
 * constant instead of by literal number.
 */
package com.welvodor.breader;

public final class R$xml {
  /**
   * The values rise by one per entry, in the alphabetical order of the names.
   */
  public static final int bd_file_paths = 0x7f110000;

  public static final int file_paths = 0x7f110001;

  public static final int gdt_file_path = 0x7f110002;

  public static final int jz_network_security_config = 0x7f110003;

  public static final int ksad_file_paths = 0x7f110004;

  public static final int ksad_wallpaper = 0x7f110005;

  public static final int network_security_config = 0x7f110006;

  public static final int pangle_file_paths = 0x7f110007;

  public static final int task_widget_info = 0x7f110008;

  public static final int web_files_paths = 0x7f110009;

  /**
   * The empty private constructor stops other classes from creating instances, so the class only
   * holds static constants.
   */
  private R$xml() {}
}
