// Stand-in for Minecraft's Entity: not the real thing, only what the mod calls.
package net.minecraft.world.entity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    public enum RemovalReason {
        KILLED, DISCARDED
    }

    private static final AtomicInteger NEXT_ID = new AtomicInteger();
    private static final DamageSources DAMAGE_SOURCES = new DamageSources();

    private final EntityType<?> type;
    protected Level level;
    private int id = NEXT_ID.incrementAndGet(); // a client copy takes its server entity's id
    protected UUID uuid = UUID.randomUUID();
    protected final SynchedEntityData f_19804_ = new SynchedEntityData();
    protected final RandomSource f_19796_ = RandomSource.create();
    private final CompoundTag persistentData = new CompoundTag();
    public int f_19797_;
    public float f_19789_;
    private double x, y, z;
    private float yRot, xRot;
    private double dx, dy, dz;
    private AABB box;
    protected boolean onGround, noGravity, shiftKeyDown, customNameVisible;
    private Pose pose = Pose.STANDING;
    private Component customName;
    private RemovalReason removalReason;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        setPos(0.0D, 0.0D, 0.0D);
        m_8097_();
    }

    public EntityType<?> m_6095_() {
        return type;
    }

    public int m_19879_() {
        return id;
    }

    public UUID m_20148_() {
        return uuid;
    }

    public CompoundTag getPersistentData() {
        return persistentData;
    }

    public Level m_9236_() {
        return level;
    }

    public RandomSource m_217043_() {
        return f_19796_;
    }

    public DamageSources m_269291_() {
        return DAMAGE_SOURCES;
    }

    // Synched data the entity type defines; subclasses add theirs.
    protected void m_8097_() {
    }

    /**
     * Empty here; in Minecraft this and the read hook below are protected abstract.
     */
    public void m_7380_(CompoundTag tag) {
    }

    public void m_7378_(CompoundTag tag) {
    }

    // Called by the level when the entity has been added to it.
    public void onAddedToWorld() {
    }

    // ---- position, rotation, motion, box

    public double m_20185_() {
        return x;
    }

    public double m_20186_() {
        return y;
    }

    public double m_20189_() {
        return z;
    }

    public Vec3 m_20182_() {
        return new Vec3(x, y, z);
    }

    public BlockPos m_20183_() {
        return new BlockPos(m_146903_(), (int) Math.floor(y), m_146907_());
    }

    public int m_146903_() {
        return (int) Math.floor(x);
    }

    public int m_146907_() {
        return (int) Math.floor(z);
    }

    public float m_146908_() {
        return yRot;
    }

    public float m_146909_() {
        return xRot;
    }

    public void setRot(float yRot, float xRot) {
        this.yRot = yRot % 360.0F;
        this.xRot = Math.max(-90.0F, Math.min(90.0F, xRot));
    }

    public float getEyeHeight() {
        return m_20206_() * 0.85F;
    }

    public Vec3 m_146892_() {
        return new Vec3(x, y + getEyeHeight(), z);
    }

    // Unit vector of where the entity looks, from its rotation.
    public Vec3 m_20154_() {
        double pitch = Math.toRadians(xRot);
        double yaw = Math.toRadians(-yRot);
        return new Vec3(Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    public Vec3 m_20252_(float partialTicks) {
        // Ignores partialTicks; Minecraft interpolates between the previous and current rotation.
        return m_20154_();
    }

    public Vec3 m_20184_() {
        return new Vec3(dx, dy, dz);
    }

    public void m_20334_(double dx, double dy, double dz) {
        this.dx = dx;
        this.dy = dy;
        this.dz = dz;
    }

    public AABB m_20191_() {
        return box;
    }

    public float m_20205_() {
        return type == null ? 0.6F : type.getWidth();
    }

    public float m_20206_() {
        float height = type == null ? 1.8F : type.getHeight();
        return pose == Pose.CROUCHING ? height * 0.83F : height;
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
        double half = m_20205_() / 2.0D;
        this.box = new AABB(x - half, y, z - half, x + half, y + m_20206_(), z + half);
    }

    public double m_20280_(Entity other) {
        double ddx = x - other.x, ddy = y - other.y, ddz = z - other.z;
        return ddx * ddx + ddy * ddy + ddz * ddz;
    }

    public float m_20270_(Entity other) {
        return (float) Math.sqrt(m_20280_(other));
    }

    public void m_6021_(double x, double y, double z) {
        m_7678_(x, y, z, yRot, xRot);
    }

    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        setRot(yRot, xRot);
        f_19789_ = 0.0F;
    }

    public void m_20035_(BlockPos pos, float yRot, float xRot) {
        m_7678_(pos.m_123341_() + 0.5D, pos.m_123342_(), pos.m_123343_() + 0.5D, yRot, xRot);
    }

    // ---- state flags

    public boolean m_20096_() {
        return onGround;
    }

    public boolean m_20069_() {
        // Only the block at the feet is checked against the water block; Minecraft tracks fluid
        // over the whole bounding box.
        return level.m_8055_(m_20183_()).m_60713_(Blocks.f_49990_);
    }

    public boolean m_20159_() {
        // Always false, as nothing rides here; Minecraft's is true while the entity has a vehicle.
        return false;
    }

    // Nothing here sprints or turns invisible.
    public boolean m_20142_() {
        return false;
    }

    public boolean m_20145_() {
        return false;
    }

    public boolean m_6144_() {
        return shiftKeyDown;
    }

    public void m_20260_(boolean down) {
        shiftKeyDown = down;
        m_20124_(down ? Pose.CROUCHING : Pose.STANDING);
    }

    public boolean m_6047_() {
        return pose == Pose.CROUCHING;
    }

    public Pose m_20089_() {
        return pose;
    }

    public void m_20124_(Pose pose) {
        this.pose = pose;
        setPos(x, y, z);
    }

    // There is no spectator mode in the stand-in.
    public boolean m_5833_() {
        return false;
    }

    public boolean m_20068_() {
        return noGravity;
    }

    public void m_20242_(boolean noGravity) {
        this.noGravity = noGravity;
    }

    // ---- names

    public Component m_7755_() {
        // Without a custom name this builds a literal from the type id, e.g. "zombie_villager"
        // gives "Zombie villager"; Minecraft returns the type's translatable description.
        return customName != null ? customName : Component.m_237113_(typeName());
    }

    private String typeName() {
        String id = type == null ? "entity" : type.getId();
        String path = id.substring(id.indexOf(':') + 1).replace('_', ' ');
        return Character.toUpperCase(path.charAt(0)) + path.substring(1);
    }

    // The shown name: a visible custom name (a player's title and name, set by the mod), else its own name
    public Component m_5446_() {
        return customNameVisible && customName != null ? customName : m_7755_();
    }

    public String m_6302_() {
        return uuid.toString();
    }

    public Component m_7770_() {
        return customName;
    }

    public void m_6593_(Component name) {
        customName = name;
    }

    public boolean m_8077_() {
        return customName != null;
    }

    public void m_20340_(boolean visible) {
        customNameVisible = visible;
    }

    // ---- life

    public boolean m_6084_() {
        return removalReason == null;
    }

    public boolean isRemoved() {
        return removalReason != null;
    }

    // The level drops entities that are removed.
    public void m_142687_(RemovalReason reason) {
        removalReason = reason;
    }

    public void m_146870_() {
        m_142687_(RemovalReason.DISCARDED);
    }

    public boolean m_6673_(DamageSource source) {
        // Always false; Minecraft's also says true for removed entities and for invulnerable ones.
        return false;
    }

    public boolean m_6469_(DamageSource source, float amount) {
        return false;
    }

    // A player right-clicks this entity.
    public InteractionResult interact(Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    // One game tick: on the server the entity moves by its motion, falls, and lands on non-air blocks.
    public void m_8119_() {
        // Minecraft's base Entity.tick moves nothing; here every entity with gravity loses 0.08 of
        // vertical speed per tick and is slowed, on the server only.
        f_19797_++;
        if (level.m_5776_()) return;
        if (hasGravity() && !onGround) dy -= 0.08D;
        move(dx, dy, dz);
        dx *= onGround ? 0.55D : 0.91D;
        dz *= onGround ? 0.55D : 0.91D;
        dy *= 0.98D;
    }

    protected boolean hasGravity() {
        return !noGravity;
    }

    // Moves straight by the given amounts; stepping into a non-air block puts the feet on top of it.
    public void move(double mx, double my, double mz) {
        // No sideways collision: a target point inside a block lifts the entity onto that block,
        // where Minecraft clips the move against block shapes.
        double nx = x + mx, ny = y + my, nz = z + mz;
        if (blockAt(nx, ny, nz)) {
            ny = Math.floor(ny) + 1.0D;
            if (dy < 0.0D) dy = 0.0D;
        }
        setPos(nx, ny, nz);
        onGround = blockAt(nx, ny - 0.01D, nz);
        if (onGround) f_19789_ = 0.0F;
        else if (my < 0.0D) f_19789_ -= (float) my;
    }

    private boolean blockAt(double px, double py, double pz) {
        BlockPos pos = new BlockPos((int) Math.floor(px), (int) Math.floor(py), (int) Math.floor(pz));
        return !level.m_8055_(pos).m_60795_();
    }

    // For a client-side copy: take the server entity's state.
    public void syncFrom(Entity other) {
        id = other.id;
        uuid = other.uuid;
        x = other.x;
        y = other.y;
        z = other.z;
        box = other.box;
        yRot = other.yRot;
        xRot = other.xRot;
        dx = other.dx;
        dy = other.dy;
        dz = other.dz;
        onGround = other.onGround;
        noGravity = other.noGravity;
        shiftKeyDown = other.shiftKeyDown;
        customNameVisible = other.customNameVisible;
        pose = other.pose;
        customName = other.customName;
        removalReason = other.removalReason;
        f_19797_ = other.f_19797_;
        f_19789_ = other.f_19789_;
        f_19804_.copyFrom(other.f_19804_);
    }
}
