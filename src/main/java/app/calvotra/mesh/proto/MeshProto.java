/*
 * Offers only a static extension-registration hook, which leaves the given registry unchanged.
 */
package app.calvotra.mesh.proto;

public final class MeshProto {
  /**
   * Private so no instance of this class can be made.
   */
  private MeshProto() {}
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistryLite registry) {
  }
}
