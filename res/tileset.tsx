<?xml version="1.0" encoding="UTF-8"?>
<tileset version="1.10" tiledversion="1.10.2" name="tileset" tilewidth="64" tileheight="64" tilecount="256" columns="16">
 <image source="tileset.png" width="1024" height="1024"/>
 <tile id="0" type="floor"/>
 <tile id="1" type="wall"/>
 <tile id="2" type="wall_glass"/>
 <tile id="3" type="wall_grate"/>
 <tile id="4" type="wall_fence"/>
 <tile id="5" type="hole"/>
 <tile id="6" type="stairs"/>
 <tile id="7" type="door"/>
 <tile id="8" type="door_glass"/>
 <tile id="9" type="door_fence"/>
 <tile id="10" type="door_manual"/>
 <tile id="11" type="charger_hp"/>
 <tile id="12" type="charger_ep"/>
 <tile id="32" type="key"/>
 <tile id="34" type="item">
  <properties>
   <property name="canDamage" type="bool" value="false"/>
   <property name="canPass" type="bool" value="true"/>
   <property name="canPickup" type="bool" value="true"/>
   <property name="canShootThrough" type="bool" value="true"/>
   <property name="canSeeThrough" type="bool" value="true"/>
   <property name="description" value="a data chip"/>
  </properties>
 </tile>
 <tile id="35" type="container"/>
 <tile id="37" type="crate"/>
 <tile id="38" type="crate_explosive"/>
 <tile id="39" type="terminal"/>
 <tile id="40" type="vendor"/>
 <tile id="41" type="cyberport"/>
 <tile id="208" type="weapon_pistol"/>
 <tile id="209" type="weapon_shotgun"/>
 <tile id="210" type="weapon_lazer"/>
 <tile id="225" type="log"/>
 <tile id="226" type="ammo_pistol"/>
 <tile id="227" type="ammo_shotgun"/>
 <tile id="228" type="health_pack"/>
 <tile id="229" type="energy_pack"/>
 <tile id="230" type="credits"/>
 <tile id="241" type="creature"/>
 <tile id="242" type="turret"/>
 <tile id="243" type="gunner"/>
 <tile id="244" type="camera"/>
</tileset>
