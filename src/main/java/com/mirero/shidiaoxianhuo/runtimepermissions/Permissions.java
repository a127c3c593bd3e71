/*
 * Three outcomes for a permission: granted, denied or not found.
 */
package com.mirero.shidiaoxianhuo.runtimepermissions;

enum Permissions {
  GRANTED,
  DENIED,
  NOT_FOUND
}
